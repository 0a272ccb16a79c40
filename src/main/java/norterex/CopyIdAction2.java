package norterex;

import org.eclipse.swt.widgets.Display;

class CopyIdAction2 extends ChooserCopyAction {
  final LogChooserController controller;

  CopyIdAction2(LogChooserController controller, String label, SelectionModel2 selectionModel, Display display) {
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
