package norterex;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;

/**
 * How dragged rows leave the table: the SWT transfer type and the data it carries for them.
 */
public interface TransferSpec
{
	/**
	 * The type offered to the drag; the data getFilePaths builds must be of a kind this transfer
	 * can carry.
	 */
	Transfer getTransfer();

	/**
	 * The data for the transfer, built from the dragged row objects.
	 */
	Object getFilePaths(List objects);
}
