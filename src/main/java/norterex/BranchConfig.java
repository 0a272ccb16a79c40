package norterex;

class BranchConfig {
}
