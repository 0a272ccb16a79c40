package norterex;

public class RepoRef {
}
