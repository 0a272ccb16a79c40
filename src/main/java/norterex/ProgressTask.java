package norterex;

public abstract class ProgressTask {

}
