package norterex;

public class ProgressOwner {

}
