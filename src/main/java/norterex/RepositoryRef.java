package norterex;

public interface RepositoryRef extends CommitGraph2 {
}
