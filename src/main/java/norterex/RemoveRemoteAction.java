package norterex;

public class RemoveRemoteAction {
}
