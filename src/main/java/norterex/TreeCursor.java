package norterex;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Cursor over the entries of one tree level. moveNext walks the entries, selectEntry picks one by
 * name, and edits change the tree that getSourceRef writes. The default methods are other names
 * that callers use for the same operations.
 */
public interface TreeCursor {

    /**
     * A cursor over an empty tree, for a side that has no tree. Every entry is TreeSide.ABSENT and
     * it stays empty: edits leave it alone, so one instance serves every walk.
     */
    TreeCursor EMPTY = new EmptyTreeCursor();

    /**
     * Holds no state, so one shared instance is enough. The private constructor keeps EMPTY the
     * only instance.
     */
    final class EmptyTreeCursor implements TreeCursor {
        private EmptyTreeCursor() {
        }

        public void enterPending() {
        }

        public void flush() {
        }

        public void restart() {
        }

        public void moveNext() {
        }

        @NotNull
        public TreeCursor enterDirectory() {
            // Entering any directory of the empty tree gives the empty tree again, so a walk can
            // go deeper without checking.
            return this;
        }

        public void selectEntry(String name) {
        }

        public String getName() {
            // Nothing is ever selected, so there is no name.
            return null;
        }

        public void setEntry(TreeSide entry) {
        }

        public void deleteEntry() {
        }

        public void setProperty(String name, SVNPropertyValue value) {
        }

        @NotNull
        public TreeSide getEntry() {
            // Never null: ABSENT stands for every position.
            return TreeSide.ABSENT;
        }

        /**
         * An empty tree writes nothing, as TreeNodeCursor's empty tree does.
         */
        public ObjectKey getSourceRef() {
            return null;
        }

        public void finish() {
        }

        @NotNull
        public TreeCursor copyCursor() {
            // A copy of a stateless cursor is the cursor itself.
            return this;
        }

        /**
         * Nothing to read: the empty tree holds no blob.
         */
        public InputStream openStream() {
            // A new empty stream on every call, so each caller may close its own.
            return new java.io.ByteArrayInputStream(new byte[0]);
        }
    }

    /**
     * Each abstract method below has aliases further down that only forward to it. An
     * implementation gets all the aliases by implementing these.
     */
    void enterPending();

    void flush();

    void restart();

    void moveNext();

    @NotNull
    TreeCursor enterDirectory();

    void selectEntry(String name);

    String getName();

    void setEntry(TreeSide entry);

    void deleteEntry();

    void setProperty(String name, SVNPropertyValue value);

    @NotNull
    TreeSide getEntry();

    ObjectKey getSourceRef();

    void finish();

    @NotNull
    TreeCursor copyCursor();

    InputStream openStream();

    default void select(String name) {
        selectEntry(name);
    }

    /**
     * enter and enterChild only select the entry and do not descend. Going into a directory takes
     * enterDirectory.
     */
    default void enter(String name) {
        selectEntry(name);
    }

    default void enterChild(String name) {
        selectEntry(name);
    }

    default TreeSide current() {
        return getEntry();
    }

    default TreeSide currentSide() {
        return getEntry();
    }

    default TreeSide getSide() {
        return getEntry();
    }

    default TreeSide treeSide() {
        return getEntry();
    }

    default void add(TreeSide entry) {
        setEntry(entry);
    }

    default void setCurrent(TreeSide entry) {
        setEntry(entry);
    }

    default void setSide(TreeSide entry) {
        setEntry(entry);
    }

    default void setTreeSide(TreeSide entry) {
        setEntry(entry);
    }

    default void removeEntry() {
        deleteEntry();
    }

    default void advance() {
        moveNext();
    }

    default void next() {
        moveNext();
    }

    default void reset() {
        restart();
    }

    default void rewind() {
        restart();
    }

    /**
     * Restarts the listing, so entries edited so far are listed in order from the start.
     */
    default void mark() {
        restart();
    }

    default void settle() {
        enterPending();
    }

    @NotNull
    default TreeCursor child() {
        return enterDirectory();
    }

    @NotNull
    default TreeCursor descend() {
        return enterDirectory();
    }

    @NotNull
    default TreeCursor directory() {
        return enterDirectory();
    }

    @NotNull
    default TreeCursor getSubtree() {
        return enterDirectory();
    }

    default ObjectKey commitKey() {
        return getSourceRef();
    }

    /**
     * A copy of this cursor, positioned at the start of its tree.
     */
    @NotNull
    default TreeCursor getRootCursor() {
        return copyCursor();
    }

    @NotNull
    default TreeCursor getTreeState() {
        return copyCursor();
    }

    /**
     * Puts an empty directory under the selected name, so a path that is not there yet can be
     * entered.
     */
    default void materialize() {
        // Replaces whatever entry the selected name has. On EMPTY, getName is null and setEntry
        // does nothing, so this has no effect there.
        TreeDirectory directory = new TreeDirectory();
        directory.setName(getName());
        setEntry(directory);
    }
}
