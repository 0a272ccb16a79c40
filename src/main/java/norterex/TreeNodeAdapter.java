package norterex;

/**
 * Adapts ValueNode trees to ContentProvider. Each node is unwrapped to its value, and rendering is
 * delegated to the ContentRenderer; the tree condition gates only summaries.
 */
final class TreeNodeAdapter implements ContentProvider {
    private final ContentRenderer model;
    private final SummaryCondition tree;

    public TreeNodeAdapter(ContentRenderer model, SummaryCondition tree) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (tree == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.model = model;
            this.tree = tree;
        }
    }

    /**
     * A node whose value is null yields no view, so callers must accept a null cell.
     */
    public CellContent resolveNode(ValueNode node, Condition condition) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (condition == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            Object value = node.getValue();
            return value == null ? null : model.createView(value, condition);
        }
    }

    public void visitNode(ValueNode node, Condition condition, MessageBuilder builder) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (condition == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (builder == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            Object value = node.getValue();
            if (value == null) {
                // A null-valued node still writes a text, so the builder is never left empty for
                // it.
                builder.append("Unknown node");
            } else {
                model.render(value, condition, builder);
            }
        }
    }

    public TriStateHandler getFilter() {
        return null;
    }

    public void traverseNode(ValueNode node, MessageBuilder builder) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (builder == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (!tree.test()) {
            return;
        } else {
            Object value = node.getValue();
            if (value == null) {
                return;
            }
            model.renderSummary(value, builder);
        }
    }

    public CellContent createBinding(TreeNode node, Condition condition) {
        return resolveNode((ValueNode) node, condition);
    }

    public void bind(TreeNode node, Condition condition, MessageBuilder builder) {
        visitNode((ValueNode) node, condition, builder);
    }

    public void release(TreeNode node, MessageBuilder builder) {
        traverseNode((ValueNode) node, builder);
    }
}
