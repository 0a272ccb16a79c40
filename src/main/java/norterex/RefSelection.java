package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changed paths selected in the changes view, in selection order, and the questions the
 * actions ask of them. A path is in a state when its index status, its working tree status or one
 * of its kinds (working tree root, directory, submodule, index change) is in the set; a state of
 * another enum matches the status or kind of the same name.
 */
public final class RefSelection implements FileSelection {
    @NotNull
    private final List nodes;

    public RefSelection(@NotNull Collection nodes) {
        // Copied and wrapped, so later changes to the caller's collection do not reach the
        // selection and getRefs can return the list as is.
        this.nodes = Collections.unmodifiableList(new ArrayList(nodes));
    }

    public int refCount() {
        return nodes.size();
    }

    public boolean hasRefs() {
        return !nodes.isEmpty();
    }

    public boolean isSingle() {
        return nodes.size() == 1;
    }

    /**
     * Every selected node is a file here, so this is the same test as hasRefs.
     */
    public boolean hasSelectedFiles() {
        return hasRefs();
    }

    /**
     * The paths of the selected files, in selection order.
     */
    @NotNull
    public Collection getSelectedFiles() {
        List result = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            // The location in its repository, which the delete task groups the files by.
            result.add(((FileNode) it.next()).getEntryPath(true));
        }
        return result;
    }

    /**
     * Whether there is a selection and every selected path stands in the working tree, so that
     * all of them can be opened.
     */
    public boolean isAll() {
        // The empty check is needed because matchesNone is true for an empty selection.
        return !nodes.isEmpty() && matchesNone(Collections.singleton(ChangeStatus.MISSING));
    }

    /**
     * The path selected alone, else null.
     */
    @Nullable
    public FileNode getSingleRef() {
        return isSingle() ? (FileNode) nodes.get(0) : null;
    }

    @Nullable
    public FileNode getSelectedNode() {
        return getSingleRef();
    }

    /**
     * The entry of the path selected alone in its repository, else null.
     */
    @Nullable
    public ProjectLocation getSingleTarget() {
        FileNode node = getSingleRef();
        return node != null ? node.getEntryPath(true) : null;
    }

    /**
     * The kind of the path selected alone, or null when nothing or several are selected or the
     * path is a plain file without an index change.
     */
    @Nullable
    public RefKind getSingleValue() {
        FileNode node = getSingleRef();
        if (node == null) {
            return null;
        }
        List kinds = kindsOf(node);
        // Only the first kind counts, so a root, directory or submodule kind wins over any index
        // kind of the same path.
        return kinds.isEmpty() ? null : (RefKind) kinds.get(0);
    }

    /**
     * The entries of the selected paths in their repositories, in selection order.
     */
    @NotNull
    public List getSelection() {
        List result = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            result.add(((FileNode) it.next()).getEntryPath(true));
        }
        return result;
    }

    /**
     * The files of the selected paths in their repositories, in selection order.
     */
    @NotNull
    public List getChanges() {
        List result = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            result.add(((FileNode) it.next()).getRepositoryRef(true));
        }
        return result;
    }

    /**
     * The selected paths whose index change or working tree state the filter accepts, in selection
     * order.
     */
    @NotNull
    public List filterRefs(@NotNull PathPairPredicate filter) {
        List result = new ArrayList();
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            FileNode node = (FileNode) it.next();
            // A filter of paths takes the index side from the kinds of the path's index change.
            List index = kindsOf(node);
            // kindsOf gives a new list on each call, so adding to it changes nothing else; the
            // added index state is null for an untracked or ignored path.
            index.add(indexStateOf(node));
            // Only a PathPairFilter is given the index side; any other filter gets null for it and
            // judges the working tree status alone.
            if (filter instanceof PathPairFilter ? ((PathPairFilter) filter).matches(index, node.getStatus())
                    : filter.matches(null, node.getStatus())) {
                result.add(node);
            }
        }
        return result;
    }

    public boolean matchesAny(@NotNull Set states) {
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            if (isIn((FileNode) it.next(), states)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether every selected path is in one of the states; true for an empty selection.
     */
    public boolean matchesAll(@NotNull Set states) {
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            if (!isIn((FileNode) it.next(), states)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for an empty selection, like matchesAll.
     */
    public boolean matchesNone(@NotNull Set states) {
        return !matchesAny(states);
    }

    public boolean containsAny(@NotNull Set states) {
        return matchesAny(states);
    }

    /**
     * Whether a selected path is in one of the states; UnmergedState.UNMERGED matches a path whose
     * working tree status is a conflict.
     */
    public boolean contains(@NotNull Set states) {
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            FileNode node = (FileNode) it.next();
            // The conflict status is named CONFLICT, so the by-name match in isIn would never pair
            // it with UNMERGED; this test links the two.
            if ((states.contains(UnmergedState.UNMERGED) && node.getStatusType() == ChangeStatus.CONFLICT)
                    || isIn(node, states)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selected paths, in selection order.
     */
    @NotNull
    public List getRefs() {
        return nodes;
    }

    /**
     * The entries of the selected paths that an operation works on, taken now so that later
     * selection changes do not affect it.
     */
    @NotNull
    public List getPendingCommits() {
        return getSelection();
    }

    private static boolean isIn(@NotNull FileNode node, @NotNull Set states) {
        // The keys a state can match: the path's kinds, its working tree status and its index
        // state, which may be null.
        List keys = kindsOf(node);
        keys.add(node.getStatusType());
        keys.add(indexStateOf(node));
        for (Iterator it = states.iterator(); it.hasNext(); ) {
            Object state = it.next();
            if (keys.contains(state)) {
                return true;
            }
            // States of the three key types match by equality only; a state of another enum
            // matches any key constant of the same name, so a state named MODIFIED matches
            // ChangeStatus.MODIFIED and ChangeType.MODIFIED alike.
            if (state instanceof Enum && !(state instanceof RefKind || state instanceof ChangeStatus || state instanceof ChangeType)) {
                String name = ((Enum) state).name();
                for (Iterator k = keys.iterator(); k.hasNext(); ) {
                    Object key = k.next();
                    // Null keys are skipped; the index state is null for untracked and ignored
                    // paths.
                    if (key != null && ((Enum) key).name().equals(name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The kinds of a path, the most telling first: the working tree root, a directory or a
     * submodule, then how the index changed it, then whether it is also changed in the working tree
     * after staging.
     */
    /**
     * The index change of a path; a tracked path whose index entry equals HEAD has none recorded
     * and counts as UNCHANGED.
     */
    private static ChangeType indexStateOf(@NotNull FileNode node) {
        ChangeType index = node.getStatusInfo();
        // Untracked and ignored paths have no index entry, so they keep null instead of counting
        // as UNCHANGED.
        if (index == null && node.getStatusType() != ChangeStatus.UNTRACKED && node.getStatusType() != ChangeStatus.ignored) {
            return ChangeType.UNCHANGED;
        }
        return index;
    }

    /**
     * Returns a new, changeable list on each call; isIn and filterRefs append further keys to it.
     */
    @NotNull
    private static List kindsOf(@NotNull FileNode node) {
        List kinds = new ArrayList();
        ChangeType index = node.getStatusInfo();
        ChangeStatus worktree = node.getStatusType();
        TreeValue head = node.getInfo();
        // At most one of root, directory and submodule is added, tested in that order; a submodule
        // is a path whose HEAD entry is a commit.
        if (node.getPath().isRoot()) {
            kinds.add(RefKind.WORKING_TREE);
        } else if (index == ChangeType.DIRECTORY) {
            kinds.add(RefKind.DIRECTORY);
        } else if (head != null && head.getType() == ObjectType.COMMIT) {
            kinds.add(RefKind.SUBMODULE);
        }
        // Renames and copies count as INDEX_MODIFIED; any other index change adds no index kind.
        if (index == ChangeType.ADDED) {
            kinds.add(RefKind.INDEX_ADDED);
        } else if (index == ChangeType.DELETED) {
            kinds.add(RefKind.INDEX_REMOVED);
        } else if (index == ChangeType.MODIFIED || index == ChangeType.RENAMED || index == ChangeType.COPIED) {
            kinds.add(RefKind.INDEX_MODIFIED);
        }
        // Needs a staged modification plus a further working tree change; an added path modified
        // again gets only INDEX_ADDED.
        if (kinds.contains(RefKind.INDEX_MODIFIED) && worktree == ChangeStatus.MODIFIED) {
            kinds.add(RefKind.STAGED_MODIFIED);
        }
        return kinds;
    }

    @Override
    public String toString() {
        return "RefSelection" + nodes;
    }
}
