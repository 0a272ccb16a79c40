package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Content provider whose cell content is a single image.
 */
public abstract class ImageCellRenderer implements ContentProvider {

	/**
	 * Creates the image shown for the node.
	 * 
	 * @param node
	 * @param condition
	 */
	protected abstract Image createImage(TreeNode node, Condition condition);

	public final CellContent createBinding(TreeNode node, Condition condition) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (condition == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// The image is wrapped as a layered cell; a null image is passed on unchecked.
		return ImageSheet.createWithLayer(createImage(node, condition));
	}
}
