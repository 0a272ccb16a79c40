package norterex;

/**
 * Action that copies the view's current selection to the clipboard.
 */
class CopyAction extends UiAction {
	RowTreeView view;

	@Override
	protected void execute() {
		view.copySelectionToClipboard();
	}
}
