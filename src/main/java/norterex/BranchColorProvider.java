package norterex;

class BranchColorProvider {
}
