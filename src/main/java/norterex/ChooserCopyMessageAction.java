package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Copy action of the log chooser whose text is the commit's message.
 */
class ChooserCopyMessageAction extends ChooserCopyAction {
  final LogChooserController controller;

  ChooserCopyMessageAction(LogChooserController controller, String label, TableSelectionModel selectionModel, Display display) {
    super(label, selectionModel, display);
    this.controller = controller;
  }

  /**
   * Copies the commit message of the single selected commit.
   */
  @Override
  protected String getText(CommitInfo commit) {
    return commit.getMessage();
  }
}
