package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Input of a tree viewer that shows the held node itself as the single root, rather than only its
 * children.
 */
final class NodeHolder {
	@NotNull
	final TreeNode node;

	/**
	 * Wrapping lets the viewer's input differ from the root, so the root becomes its single top
	 * row.
	 */
	NodeHolder(@NotNull TreeNode node) {
		if (node == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		this.node = node;
	}
}
