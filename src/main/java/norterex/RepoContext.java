package norterex;

/**
 * The view context of a project window's repository view.
 */
public interface RepoContext extends BaseViewContext {
	/**
	 * Whether jobs of the view are still queued or running, so the window stays busy.
	 */
	boolean hasPendingWork();
}
