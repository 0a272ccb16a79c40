package norterex;

/**
 * Action that copies the view's current selection to the clipboard.
 */
class CopyAction extends Action3 {
	RowTreeView view;

	@Override
	protected void execute() {
		view.copySelectionToClipboard();
	}
}
