package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Copies the archive's absolute path, not the shortened displayed one, to the clipboard.
 */
class CopyPathAction extends UiAction {

  final Composite parent;
  final BugDialog dialog;

  CopyPathAction( BugDialog dialog, String action, Composite parent ) {
    super( action );
    this.dialog = dialog;
    this.parent = parent;
  }

  @Override
  protected void execute() {
    UiUtils.copyToClipboard( dialog.file.getAbsolutePath(), parent.getDisplay() );
  }
}
