package norterex;

class MergeBranchAction {
}
