package norterex;

public abstract class ProgressJob {

}
