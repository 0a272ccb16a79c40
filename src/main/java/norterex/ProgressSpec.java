package norterex;

public class ProgressSpec {

}
