package norterex;

import org.eclipse.swt.widgets.Display;

class CopyMessageAction2 extends ChooserCopyAction {
  final LogChooserController controller;

  CopyMessageAction2(LogChooserController controller, String label, SelectionModel2 selectionModel, Display display) {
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
