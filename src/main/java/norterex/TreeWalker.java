package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.tmatesoft.svn.core.SVNException;

/**
 * Walks one or more trees side by side, depth first. At each level the entries of all trees are
 * merged by name (in COMPARATOR order), so one TreePair holds the entry of a path in every tree,
 * TreeSide.ABSENT where a tree lacks it. The filter decides which paths are visited; the listeners
 * get onEntry and onExit around the walk of each visited entry's subtree.
 * <p>
 * A recursive walk enters every visited directory. Without recursion a directory is entered only
 * where the trees differ there, so a walk of a single tree lists its top level alone.
 */
public class TreeWalker {
    /**
     * The order of the entries of one tree level: by name. Cursors list their entries in it, so
     * that the levels of several trees can be merged.
     */
    public static final Comparator COMPARATOR = new EntryOrder();

    /**
     * The cursors of the walked trees at their roots, in the order they were added.
     */
    protected final List branchContext = new ArrayList();
    /**
     * The path of the directory whose cursors createCursor makes; "" for the root.
     */
    protected String notifier = "";

    private final List listeners = new ArrayList();
    /**
     * Never null, because setFilter falls back to this default.
     */
    private ResourceFilter filter = TreeFilter.DEFAULT;
    private boolean recursive = true;
    /**
     * The cursors of the entry being entered, one per tree; TreeCursor.EMPTY where a tree lacks it.
     */
    private TreeCursor[] enteredCursors;

    public TreeWalker() {
    }

    public void addTree(TreeCursor cursor) {
        branchContext.add(cursor);
    }

    public void addCursor(TreeCursor cursor) {
        addTree(cursor);
    }

    /**
     * Walks this tree alone.
     */
    public void setCursor(TreeCursor cursor) {
        branchContext.clear();
        branchContext.add(cursor);
    }

    public int getTreeCount() {
        return branchContext.size();
    }

    /**
     * Removes the trees, so that new ones can be added for another walk.
     */
    public void reset() {
        branchContext.clear();
        notifier = "";
        // Cleared so that createCursor falls back to the root cursors until a walk enters an
        // entry.
        enteredCursors = null;
    }

    public void setFilter(ResourceFilter filter) {
        this.filter = filter != null ? filter : TreeFilter.DEFAULT;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setOptions(WalkOptions options) {
        // Any option other than RECURSIVE, null included, turns recursion off.
        setRecursive(options == WalkOptions.RECURSIVE);
    }

    public void addListener(TreeWalkListener listener) {
        listeners.add(listener);
    }

    /**
     * Makes the listener the only one.
     */
    public void setListener(TreeWalkListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void setVisitor(TreeWalkListener listener) {
        setListener(listener);
    }

    public void walk() throws VcsException, IOException, SVNException {
        start();
    }

    /**
     * Walks the trees from their roots and reports the visited entries to the listeners. The
     * trees' own entries, named "", are the root's pair, path "" at depth 0, around the walk of
     * what the roots hold, one level deeper.
     */
    public void start() throws VcsException {
        int count = getTreeCount();
        TreeCursor[] roots = new TreeCursor[count];
        final TreeSide[] own = new TreeSide[count];
        boolean present = false;
        // The root's path. createCursor reads notifier as the directory whose cursors it makes.
        notifier = "";
        for (int i = 0; i < count; i++) {
            // With isLocal false this is the cursor as added, the same object, so the walk moves
            // the caller's cursor.
            roots[i] = createCursor(i, false);
            roots[i].restart();
            // One step reads the first entry. A tree's own entry, named "", comes first, since ""
            // sorts before every other name.
            roots[i].moveNext();
            TreeSide entry = roots[i].getEntry();
            // Only a present entry named "" or unnamed is the tree's own. Without one, the tree's
            // side of the root pair is ABSENT.
            own[i] = entry.isPresent() && (entry.getName() == null || entry.getName().length() == 0) ? entry : TreeSide.ABSENT;
            present |= own[i].isPresent();
        }
        // getSide is overridden because walkLevel restarts and advances these same cursors; the
        // own entries stay fixed in the array.
        TreePair root = new TreePair("", 0, roots) {
            @Override
            public TreeSide getSide(int treeIndex) {
                return own[treeIndex];
            }
        };
        // The root is reported only when some tree has its own entry and the filter admits it. Its
        // contents are walked either way.
        boolean visitRoot = present && filter.matches(root) && !filter.excludes(root);
        // toArray copies the list, so a listener may add or remove listeners during the call.
        for (Object listener : visitRoot ? listeners.toArray() : new Object[0]) {
            ((TreeWalkListener) listener).onEntry(root);
        }
        // The roots' contents lie one level deeper. walkLevel restarts the cursors, so their
        // position from above does not matter.
        walkLevel(roots, "", 1);
        for (Object listener : visitRoot ? listeners.toArray() : new Object[0]) {
            ((TreeWalkListener) listener).onExit(root);
        }
    }

    /**
     * The cursor of tree treeIndex for the directory at notifier: the root cursor of the tree when
     * the walk starts (isLocal false), else the subtree of the entry being entered, empty where the
     * tree has no directory there.
     */
    protected TreeCursor createCursor(int treeIndex, boolean isLocal) {
        // Before any entry is entered (the root level), even a local request gets the root cursor.
        if (!isLocal || enteredCursors == null) {
            return (TreeCursor) branchContext.get(treeIndex);
        }
        TreeCursor cursor = enteredCursors[treeIndex];
        // Only a TREE entry opens a subtree. Files and missing sides get EMPTY, so they list
        // nothing below.
        return cursor.getEntry().getType() == FileKind.TREE ? cursor.enterDirectory() : TreeCursor.EMPTY;
    }

    private void walkLevel(TreeCursor[] cursors, String dirPath, int depth) throws VcsException {
        int count = cursors.length;
        for (int i = 0; i < count; i++) {
            // Each level starts at its first named entry, past the tree's own entry.
            cursors[i].restart();
            advance(cursors[i]);
        }
        while (true) {
            // The least name among the present entries is the next path in merged order. Trees at
            // "a" and at "b" give "a"; the second tree keeps "b" for the next round.
            String name = null;
            for (int i = 0; i < count; i++) {
                TreeSide entry = cursors[i].getEntry();
                if (entry.isPresent() && (name == null || compareNames(entry.getName(), name) < 0)) {
                    name = entry.getName();
                }
            }
            // No tree has an entry left, so the level is done.
            if (name == null) {
                return;
            }
            TreeCursor[] pairCursors = new TreeCursor[count];
            boolean[] matched = new boolean[count];
            for (int i = 0; i < count; i++) {
                TreeSide entry = cursors[i].getEntry();
                matched[i] = entry.isPresent() && compareNames(entry.getName(), name) == 0;
                // Trees without this name get TreeCursor.EMPTY in the pair, and their cursors keep
                // their place for a later name.
                pairCursors[i] = matched[i] ? cursors[i] : TreeCursor.EMPTY;
            }
            // Top-level paths have no leading slash: "a" at the top, "a/b" below it.
            String path = dirPath.length() == 0 ? name : dirPath + "/" + name;
            TreePair pair = new TreePair(path, depth, pairCursors);
            // A path the filter rejects is skipped with its whole subtree, and the listeners hear
            // nothing of it.
            if (filter.matches(pair) && !filter.excludes(pair)) {
                visit(pair, pairCursors, path, depth);
            }
            // Only the trees that held this name move on; advancing the others would skip their
            // entries.
            for (int i = 0; i < count; i++) {
                if (matched[i]) {
                    advance(cursors[i]);
                }
            }
        }
    }

    private void visit(TreePair pair, TreeCursor[] pairCursors, String path, int depth) throws VcsException {
        for (Object listener : listeners.toArray()) {
            ((TreeWalkListener) listener).onEntry(pair);
        }
        if (shouldEnter(pair)) {
            // createCursor reads notifier and enteredCursors, so both point at this entry for the
            // subtree. The finally restores them even when a listener throws.
            String parentPath = notifier;
            TreeCursor[] parentCursors = enteredCursors;
            notifier = path;
            enteredCursors = pairCursors;
            try {
                TreeCursor[] children = new TreeCursor[pairCursors.length];
                for (int i = 0; i < children.length; i++) {
                    // Made only after the state above points at this entry, so each tree's cursor
                    // opens this entry's subtree.
                    children[i] = createCursor(i, true);
                }
                walkLevel(children, path, depth + 1);
            } finally {
                notifier = parentPath;
                enteredCursors = parentCursors;
            }
        }
        for (Object listener : listeners.toArray()) {
            ((TreeWalkListener) listener).onExit(pair);
        }
    }

    /**
     * A directory in some tree is entered when the walk is recursive, or else when the trees
     * differ there: one lacks it, holds another kind, or another tree id.
     */
    private boolean shouldEnter(TreePair pair) {
        boolean hasTree = false;
        for (int i = 0; i < pair.getTreeCount(); i++) {
            // A directory on some side is required, so a pair of files alone is never entered,
            // recursive or not.
            hasTree |= pair.getSide(i).getType() == FileKind.TREE;
        }
        if (!hasTree) {
            return false;
        }
        if (recursive) {
            return true;
        }
        // Each tree is compared with the first. With one tree the loop does nothing, so a
        // non-recursive single-tree walk lists only its top level.
        TreeSide first = pair.getSide(0);
        for (int i = 1; i < pair.getTreeCount(); i++) {
            TreeSide side = pair.getSide(i);
            if (side.getType() != first.getType()) {
                return true;
            }
            ObjectKey id = side.getObjectId();
            // A side without an id counts as differing, so the directory is entered.
            if (id == null || !id.equals(first.getObjectId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves to the next entry, past the tree's own entry, which is named "".
     */
    private static void advance(TreeCursor cursor) {
        cursor.moveNext();
        TreeSide entry = cursor.getEntry();
        // Skips every present entry that is named "" or unnamed; it stops at ABSENT, which is not
        // present.
        while (entry.isPresent() && (entry.getName() == null || entry.getName().length() == 0)) {
            cursor.moveNext();
            entry = cursor.getEntry();
        }
    }

    static int compareNames(String name1, String name2) {
        // Null counts as "", so an unnamed entry sorts first with the tree's own entry. String
        // order is by UTF-16 unit and case-sensitive: "B" comes before "a".
        return (name1 == null ? "" : name1).compareTo(name2 == null ? "" : name2);
    }

    private static final class EntryOrder implements Comparator {
        public int compare(Object o1, Object o2) {
            return compareNames(((TreeSide) o1).getName(), ((TreeSide) o2).getName());
        }
    }
}
