package norterex;

public class ProcessDefaults {

}
