package norterex;

/**
 * Told of every commit that a fetch writes for a Subversion revision of a branch.
 */
public interface SvnCommitListener {
	/**
	 * Listens to nothing; a fetch uses it until another listener is set.
	 */
	SvnCommitListener DEFAULT = new SvnCommitListener() {
		public void accept(ObjectKey commit, SvnBranchBinding branch, long revision) {
		}
	};

	/**
	 * Called once per written commit, with its branch and the Subversion revision it stands for.
	 */
	void accept(ObjectKey commit, SvnBranchBinding branch, long revision);
}
