package norterex;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Cursor over one tree level held in memory as pendingTree. Edits change that tree, and
 * getSourceRef writes it.
 */
public class TreeNodeCursor implements TreeCursor {

    private final GitSvnRepository repository;
    private final ObjectKey startCommit;
    private Iterator<TreeSide> entryIterator;
    private TreeSide currentEntry;
    private final TreeDirectory pendingTree;
    private String currentName;
    private boolean showingPending;

    public static TreeCursor forRepository(GitSvnRepository repository) {
        // A null start gives an empty tree.
        return new TreeNodeCursor(repository, null);
    }

    public TreeNodeCursor(GitSvnRepository repository, ObjectKey startCommit) {
        this.repository = repository;
        this.startCommit = startCommit;
        this.pendingTree = new TreeDirectory();
        this.pendingTree.setObjectId(startCommit);
        if (startCommit != null) {
            this.pendingTree.readTree(repository, startCommit, false);
            // Runs only after a tree was read, so an empty cursor gets no ROOT child here.
            this.finish();
        }
        // Named "" to match what getName returns while the tree node itself is selected.
        this.pendingTree.setName("");
        this.currentEntry = this.pendingTree;
        this.entryIterator = this.pendingTree.iterator();
        this.showingPending = false;

    }

    public void enterPending() {
        // Makes getEntry and setEntry act on the tree node itself rather than on a child.
        this.showingPending = true;
        this.currentEntry = this.pendingTree;
    }

    /**
     * Nothing is buffered, so there is nothing to flush.
     */
    public void flush() {

    }

    public void restart() {
        // Sorted before iterating, so moveNext follows TreeWalker.COMPARATOR. Entries added since
        // the last restart appear only after the next one.
        this.pendingTree.sort(TreeWalker.COMPARATOR);
        this.entryIterator = this.pendingTree.iterator();
        if (this.showingPending) {
            this.currentEntry = this.pendingTree;
        }

        // Clears the selection so getEntry returns the iterated entry.
        this.currentName = null;
    }

    public void moveNext() {
        this.showingPending = false;
        // Past the end, every call gives TreeSide.ABSENT.
        this.currentEntry = this.entryIterator.hasNext() ? this.entryIterator.next() : TreeSide.ABSENT;
        this.currentName = null;
    }

    @NotNull
    public TreeCursor enterDirectory() {
        TreeSide entry = this.getEntry();
        TreeCursor result;
        // Anything that is not a tree, ABSENT included, gets an empty cursor. A tree gets a new
        // cursor read from the repository, unaffected by edits here.
        if (entry.getType() != FileKind.TREE) {
            result = this.newEmptyCursor();
            if (result != null) {
                return result;
            }
        } else {
            result = new TreeNodeCursor(this.repository, entry.getObjectId());
            if (result != null) {
                return result;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    @NotNull
    public TreeCursor newEmptyCursor() {
        TreeCursor result = new TreeNodeCursor(this.repository, null);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    public void selectEntry(String name) {
        // While a name is selected, getEntry looks it up in pendingTree. Null returns to the
        // iterated entry.
        this.currentName = name;
        this.showingPending = false;
    }

    public String getName() {
        return this.showingPending ? "" : this.currentName;
    }

    public void setEntry(TreeSide entry) {
        // With a name selected, the child is replaced. Without one, the entry's properties and
        // name are copied onto the tree node itself. Either way the iterator restarts.
        if (this.showingPending) {
            if (this.currentName != null) {
                this.pendingTree.removeChildNamed(this.currentName);
                // Any child already carrying the new entry's name is removed first, so renaming
                // cannot leave two children with one name. ABSENT only removes.
                if (entry != TreeSide.ABSENT) {
                    this.pendingTree.removeChildNamed(entry.getName());
                    this.pendingTree.addChild(entry);
                }

                this.currentEntry = entry;
            } else {
                Map properties = this.pendingTree.getProperties();
                properties.clear();
                properties.putAll(entry.getProperties());
                this.pendingTree.setName(entry.getName());
            }

            this.restart();
        } else {
            this.pendingTree.removeChildNamed(this.currentName);
            if (entry != TreeSide.ABSENT) {
                this.pendingTree.removeChildNamed(entry.getName());
                this.pendingTree.addChild(entry);
            }

            this.currentEntry = entry;
        }

    }

    public void deleteEntry() {
        LogHolder.checkNotNull(this.currentName);
        // Records the deletion by adding a InMemoryTreeEntry under the selected name. A name must be
        // selected.
        this.pendingTree.addChild(new InMemoryTreeEntry(this.currentName, false));
    }

    public void setProperty(String name, SVNPropertyValue value) {
    }

    @NotNull
    public TreeSide getEntry() {
        TreeSide result;
        if (this.showingPending) {
            result = this.pendingTree;
            if (result != null) {
                return result;
            }
        } else if (this.currentName == null) {
            result = this.currentEntry;
            if (result != null) {
                return result;
            }
        } else {
            // Looked up on every call; a missing name gives TreeSide.ABSENT.
            this.currentEntry = this.pendingTree.findChild(this.currentName);
            if (this.currentEntry == null) {
                this.currentEntry = TreeSide.ABSENT;
            }

            result = this.currentEntry;
            if (result != null) {
                return result;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ObjectKey getSourceRef() {
        // An empty tree gives null without writing anything.
        return this.pendingTree.isEmpty() ? null : this.pendingTree.writeTree(this.repository, true, false);
    }

    public void finish() {
        this.pendingTree.addChild(TreeSide.ROOT.copy());
    }

    @NotNull
    public TreeCursor copyCursor() {
        // Re-read from startCommit, so edits made on this cursor are not carried over.
        TreeCursor result = new TreeNodeCursor(this.repository, this.startCommit);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    public InputStream openStream() {
        ObjectKey objectId = this.getEntry().getObjectId();
        // Needs an entry with an object id.
        LogHolder.checkNotNull(objectId);
        return this.repository.openBlobStream(objectId);
    }

}
