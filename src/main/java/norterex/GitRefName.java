package norterex;

class GitRefName {
}
