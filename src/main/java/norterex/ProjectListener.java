package norterex;

/**
 * Hears of changes of the project list: a project that was added or selected, and any other
 * change.
 */
public interface ProjectListener {
	/**
	 * Called with the project that was added or selected.
	 */
	void projectAdded(ProjectTreeItem project);

	void changed();
}
