package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Exports selected file rows as absolute file-system paths through SWT's FileTransfer.
 */
public final class FileDragSource implements DragSource, TransferSpec
{
	public static void register(ModelRoot vy)
	{
		if (vy == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		vy.configureTableColumn(4, new FileDragSource());
	}


	public int getDropOperations()
	{
		return 0;
	}


	public boolean isValidSelection(List objects)
	{
		// A single non-FileNode rejects the whole selection. An empty list is accepted.
		for (final Object node : objects) {
			if (!(node instanceof FileNode)) {
				return false;
			}
		}

		return true;
	}


	public TransferSpec getTransferSpec()
	{
		return this;
	}


	public Transfer getTransfer()
	{
		final Transfer transfer = FileTransfer.getInstance();
		if (transfer == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return transfer;
	}


	public Object getFilePaths(List objects)
	{
		// One absolute path per object in list order. Every object must be a FileNode or the cast
		// fails.
		final String[] paths = new String[objects.size()];
		int idx = 0;

		for (final Object obj : objects) {
			final FileNode fh = (FileNode)obj;
			final VfsInfo vi = fh.toInfo(true);
			final File f = vi.getFile();
			paths[idx++] = f.getAbsolutePath();
		}

		if (paths == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return paths;
	}
}
