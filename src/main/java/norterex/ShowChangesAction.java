package norterex;

public class ShowChangesAction {

}
