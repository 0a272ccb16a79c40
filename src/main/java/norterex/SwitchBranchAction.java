package norterex;

public class SwitchBranchAction {
}
