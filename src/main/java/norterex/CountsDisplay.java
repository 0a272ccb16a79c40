package norterex;

/**
 * Shows how many directories and files are selected in a project window, e.g. in its status bar.
 */
public interface CountsDisplay {
	/**
	 * Both counts are set together; each call replaces the previous pair.
	 */
	void setCounts(int directories, int files);
}
