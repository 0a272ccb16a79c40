package norterex;

public class ListenerBinding {

}
