package norterex;

public class ShowChangesTask {

}
