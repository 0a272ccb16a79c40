package norterex;

public interface LogStateSource extends ModelState {
	/**
	 * Branch state captured when the log state was built.
	 */
	BranchState getCacheInfo();
}
