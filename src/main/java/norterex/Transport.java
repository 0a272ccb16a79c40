package norterex;

/**
 * Creates the commands that push refs of a repository to its Subversion remote, one per ref.
 */
public interface Transport {

	/**
	 * A push command for the given ref, not yet run.
	 */
	SvnPushCommand createPushCommand(RefName ref);
}
