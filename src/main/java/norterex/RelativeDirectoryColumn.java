package norterex;

/**
 * Column information provider for the relative directory column of the change view.
 */
final class RelativeDirectoryColumn extends ComparingProvider {

    /**
     * Creates a new <code>RelativeDirectoryColumn</code> instance.
     */
    public RelativeDirectoryColumn() {
        super("Relative Directory");
    }

    /**
     * Returns the relative location of the entry associated with the given node.
     *
     * @param  node  the node whose relative path is to be returned
     *
     * @return  the relative path of the node
     */
    public String getRelativePath(ChangedFileRow node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Fails when the entry has no parent directory; every node shown in this column is expected
        // to have one.
        VfsPath path = Guard.requireNonNull(node.getEntry().getParent());

        // Returns the path in dot-relative form.
        return path.toDotRelative();
    }

    @Override
    public String getTextOrNull(Object node) {
        // The cast assumes that this column only ever receives change nodes.
        return getRelativePath((ChangedFileRow)node);
    }

}
