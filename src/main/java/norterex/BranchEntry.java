package norterex;

class BranchEntry {
}
