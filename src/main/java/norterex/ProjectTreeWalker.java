package norterex;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Iterates over a project tree.
 */
abstract class ProjectTreeWalker extends DepthFirstIterator {
    /**
     * Constructs an iterator over a given project tree.
     *
     * @param root the tree to iterate over.
     */
    protected ProjectTreeWalker(@NotNull ProjectTreeChild root) {
        super(root);
    }

    /**
     * Returns all children of an iterator's current item.
     *
     * @param child the iterator's current item
     * @return all children of the current item, possibly an empty collection
     */
    protected final Collection getChildren(@NotNull ProjectTreeChild child) {
        // A node counts as a group or a default insertion here; entries and unknown nodes are
        // leaves with no children.
        final ProjectTreeGroup g;
        final SortedProjectList sortedProjectList;
        if ((g = child.asGroup()) != null) {
            return g.getChildren();
        } else if ((sortedProjectList = child.asDefault()) != null) {
            return sortedProjectList.getChildren();
        } else {
            // An empty set stops the walk from descending below this node.
            return Collections.emptySet();
        }
    }

    /**
     * Called by an iterator for each item in the tree.
     *
     * @param child the iterator's future current item
     */
    protected final void visit(ProjectTreeChild child) {
        // Checks entry first, then group, then default insertion. A node matching none of them is
        // skipped silently.
        final Project entry;
        final ProjectTreeGroup group;
        final SortedProjectList sortedProjectList;
        if ((entry = child.asEntry()) != null) {
            visitEntry(entry);
        } else if ((group = child.asGroup()) != null) {
            visitGroup(group);
        } else if ((sortedProjectList = child.asDefault()) != null) {
            visitDefault(sortedProjectList);
        }
    }

    /**
     * Called by an iterator when it visits a project entry. Does nothing by default.
     *
     * @param entry the iterator's current item
     */
    protected void visitEntry(@NotNull Project entry) {
    }

    /**
     * Called by an iterator when it visits a project group. Does nothing by default.
     *
     * @param group the iterator's current item
     */
    protected void visitGroup(@NotNull ProjectTreeGroup group) {
    }

    /**
     * Called by an iterator when it visits a default insertion. Does nothing by default.
     *
     * @param defaultInsertion the iterator's current item
     */
    protected void visitDefault(@NotNull SortedProjectList defaultInsertion) {
    }

    /**
     * Untyped hook from DepthFirstIterator. A non-ProjectTreeChild item fails with
     * ClassCastException.
     */
    @Override
    protected void visit(Object child) {
        visit((ProjectTreeChild) child);
    }

    @Override
    protected Collection expand(Object child) {
        return getChildren((ProjectTreeChild) child);
    }
}
