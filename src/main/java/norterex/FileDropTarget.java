package norterex;

import java.io.File;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Drop target accepting exactly one existing file or directory, as configured.
 */
public abstract class FileDropTarget extends DropTargetAdapter
{
  private final boolean acceptFiles;
  private final boolean acceptDirectories;

  protected abstract void onFileDropped(@NotNull String path);

  public static void attachFileDrop(Text text)
  {
    new TextFieldSelectAll(text, true, false);
  }

  public static void attachDirectoryDrop(Text text) {
    new TextFieldSelectAll(text, false, true);
  }

  FileDropTarget(Control control, boolean acceptFiles, boolean acceptDirectories) {
    // At least one kind must be accepted, or no drop could succeed.
    Guard.require((acceptFiles) || (acceptDirectories));
    this.acceptFiles = acceptFiles;
    this.acceptDirectories = acceptDirectories;

    // Copy, move and default are the allowed drop operations.
    DropTarget dropTarget = new DropTarget(control, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
    dropTarget.setTransfer(new Transfer[] { FileTransfer.getInstance() });
    dropTarget.addDropListener(this);
  }

  public void dragEnter(DropTargetEvent event)
  {
    // Clearing detail rejects drags that do not carry files.
    if (!FileTransfer.getInstance().isSupportedType(event.currentDataType))
      event.detail = DND.DROP_NONE;
  }

  public void dragOperationChanged(DropTargetEvent event)
  {
    if (!FileTransfer.getInstance().isSupportedType(event.currentDataType))
      event.detail = DND.DROP_NONE;
  }

  public void drop(DropTargetEvent event)
  {
    if (!FileTransfer.getInstance().isSupportedType(event.currentDataType)) {
      return;
    }
    String[] paths = (String[])event.data;
    // Drops of several items are ignored.
    if (paths.length != 1) {
      return;
    }
    String path = paths[0];
    if (path == null) {
      return;
    }
    if (!accepts(new File(path))) {
      return;
    }
    onFileDropped(path);
  }

  /**
   * Paths that do not exist are neither file nor directory and are refused.
   */
  private boolean accepts(File file) {
    if (file.isDirectory())
      return this.acceptDirectories;
    if (file.isFile()) {
      return this.acceptFiles;
    }
    return false;
  }
}
