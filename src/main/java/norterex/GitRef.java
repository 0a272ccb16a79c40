package norterex;

class GitRef {
}
