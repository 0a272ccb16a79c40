package norterex;

/**
 * Column of the change view telling what kind of content an entry holds: a file or a submodule.
 */
final class ContentColumn extends ComparingProvider {

    public ContentColumn() {
        super("Content");
    }

    public String getText2(ChangeNode2 node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return node.getStatus().toString();
    }

    @Override
    public String getText2(Object node) {
        // The cast assumes that this column only ever receives change nodes.
        return getText2((ChangeNode2) node);
    }
}
