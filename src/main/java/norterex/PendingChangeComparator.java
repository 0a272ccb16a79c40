package norterex;

import java.util.Comparator;

/**
 * Orders pending changes by their nodes' order, so parents and children fire in a stable sequence.
 */
class PendingChangeComparator implements Comparator {
    static final PendingChangeComparator INSTANCE = new PendingChangeComparator();

    private PendingChangeComparator() {
    }

    public int compareChanges(final PendingChange o1, final PendingChange o2) {
        return DirectoryComparator.INSTANCE.compareByBranch(o1.node, o2.node);
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareChanges((PendingChange) o1, (PendingChange) o2);
    }
}
