package norterex;

/**
 * The state of a changes view that its actions read: the current view, the selected repository
 * and the commit and change filters of the selection.
 */
public interface ChangesContext {

	/**
	 * Recomputes the state from the repository model.
	 */
	void refresh();

	/**
	 * Whether the details of the single selected commit can be shown.
	 */
	boolean canShowDetails();

	SelectableViewItem getViewType();

	CloneHolder getSelectionState();

	CloneHolder getSelectionTarget();

	CommitFilter getCommitFilterState();

	RefSelection getChangeFilterState();
}
