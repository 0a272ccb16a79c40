package norterex;

public class RemoveSubmoduleAction {

}
