package norterex;

/**
 * The holder of the repository that commit actions work on.
 */
public interface CommitHost {
	/**
	 * The repository snapshot that commit actions operate on.
	 */
	GitRepositorySnapshot getRepositoryHandle();
}
