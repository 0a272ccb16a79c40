package norterex;

import java.util.List;

/**
 * What rows of a table may be dragged out, with which operations, and how they are transferred.
 */
public interface DragSource
{
	/**
	 * The operations a drop may perform with the dragged rows.
	 */
	int getDropOperations();

	boolean isValidSelection(List objects);

	TransferSpec getTransferSpec();
}
