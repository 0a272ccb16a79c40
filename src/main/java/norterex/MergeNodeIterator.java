package norterex;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Each element is a three-node array: the change node, its merge node and that merge node's right
 * side.
 */
final class MergeNodeIterator implements Iterator {

    @NotNull
    private final Iterator iterator;

    public MergeNodeIterator(final Iterable nodes) {
        iterator = nodes.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public MergeDiffNode[] nextNodes() {

        // Every element of the iterable must be a ChangeNode, or the cast fails.
        final ChangeNode changeNode = (ChangeNode) iterator.next();

        final MergeNode mergeNode = changeNode.getNode();

        return new MergeDiffNode[]{ changeNode, mergeNode, mergeNode.getRightSide() };

    }

    /**
     * Read-only: removal is rejected.
     */
    public void remove() {

        throw new UnsupportedOperationException();

    }

    public Object next() {

        return nextNodes();

    }

}
