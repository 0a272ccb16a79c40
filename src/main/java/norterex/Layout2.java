package norterex;

/**
 * Told of every commit that a fetch writes for a Subversion revision of a branch.
 */
public interface Layout2 {
	/**
	 * Listens to nothing; a fetch uses it until another listener is set.
	 */
	Layout2 DEFAULT = new Layout2() {
		public void accept(ObjectKey commit, SvnBranchBinding branch, long revision) {
		}
	};

	void accept(ObjectKey commit, SvnBranchBinding branch, long revision);
}
