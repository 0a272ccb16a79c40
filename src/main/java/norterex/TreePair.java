package norterex;

import java.io.InputStream;

/**
 * The position of a tree walk at one path: one cursor per walked tree, each on the entry of that
 * path in its tree (TreeSide.ABSENT where the tree lacks it).
 */
public class TreePair {
    private final String path;
    private final int depth;
    /**
     * One cursor per walked tree, in the walker's tree order; treeIndex runs from 0 to
     * getTreeCount() - 1.
     */
    private final TreeCursor[] cursors;

    public TreePair(String path, int depth, TreeCursor[] cursors) {
        this.path = path;
        this.depth = depth;
        this.cursors = cursors;
    }

    /**
     * The path from the walk's root, "" for the root itself.
     */
    public String getPath() {
        return path;
    }

    /**
     * How deep the path lies below the walk's root: 0 for the root itself, whose directory is
     * already open, 1 for its entries, more for entries inside subdirectories.
     */
    public int getKind() {
        return depth;
    }

    public int getTreeCount() {
        return cursors.length;
    }

    public TreeSide getSide(int treeIndex) {
        // Reads the cursor's current entry, so the answer holds only while the walk is on this
        // pair; advancing the cursor changes it.
        return cursors[treeIndex].getEntry();
    }

    public InputStream openStream(int treeIndex) {
        return cursors[treeIndex].openStream();
    }
}
