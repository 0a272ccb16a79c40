package norterex;

/**
 * Renders the single cell of a tree node: its image, its styled text and its tool tip. The filter
 * decides whether the node shows a check box.
 */
public interface ContentProvider {
    /**
     * The image part of the node's cell, or null when the node has none.
     */
    CellContent createBinding(TreeNode node, Condition condition);

    /**
     * Appends the node's label to the builder.
     */
    void bind(TreeNode node, Condition condition, MessageBuilder builder);

    /**
     * Appends the node's tool tip to the builder.
     */
    void release(TreeNode node, MessageBuilder builder);

    /**
     * The check-state handler of the tree, or null when its nodes have no check boxes.
     */
    TriStateHandler getFilter();
}
