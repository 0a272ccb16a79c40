package norterex;

public class JobResult {

}
