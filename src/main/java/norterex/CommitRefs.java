package norterex;

class CommitRefs {
}
