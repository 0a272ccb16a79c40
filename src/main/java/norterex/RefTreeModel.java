package norterex;

import java.util.List;

/**
 * Adapts TreeContentSource to ValueNode trees; node identity is kept while the value inside is swapped.
 */
public final class RefTreeModel implements NodeAdapter {
    private final TreeContentSource dataModel;
    private final NameExtractor sorter;

    public RefTreeModel(TreeContentSource dataModel, NameExtractor sorter) {
        if (dataModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (sorter == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.dataModel = dataModel;
            this.sorter = sorter;
        }
    }

    public List childrenOf(TreeNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Object value = ((ValueNode)node).getValue();
            List list = this.dataModel.getChildren(value);
            if (list == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return list;
            }
        }
    }

    public TreeNode getNode(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            ValueNode valueNode = new ValueNode(value);
            if (valueNode == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return valueNode;
            }
        }
    }

    /**
     * Returns true only when it had to replace the value; the same instance means no change, so
     * false.
     */
    public boolean canSelect(TreeNode node, Object value) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (value == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            ValueNode valueNode = (ValueNode)node;
            if (valueNode.getValue() == value) {
                return false;
            } else {
                valueNode.setValue(value);
                return true;
            }
        }
    }

    /**
     * Null names compare as empty strings, so unnamed values sort together instead of failing.
     */
    public int compareNodes(TreeNode node, Object value) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (value == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            ValueNode valueNode = (ValueNode)node;
            return this.dataModel.compareNames(StringUtil.nullToEmpty(this.sorter.extractName(valueNode.getValue())), StringUtil.nullToEmpty(this.sorter.extractName(value)));
        }
    }
}
