package norterex;

public class RemoteBranchState extends Remote {
}
