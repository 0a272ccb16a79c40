package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Copy action of the log chooser whose text is the commit's id.
 */
class ChooserCopyIdAction extends ChooserCopyAction {
  final LogChooserController controller;

  ChooserCopyIdAction(LogChooserController controller, String label, TableSelectionModel selectionModel, Display display) {
    super(label, selectionModel, display);
    this.controller = controller;
  }

  /**
   * Copies the string form of the single selected commit id.
   */
  @Override
  protected String getText(CommitInfo commit) {
    return commit.getId().asString();
  }
}
