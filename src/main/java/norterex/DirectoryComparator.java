package norterex;

import java.util.Comparator;

/**
 * Orders directories by branch using case-sensitive path order. It holds no state, so the single
 * INSTANCE serves every caller.
 */
class DirectoryComparator implements Comparator
{
    public static final DirectoryComparator INSTANCE;

    private DirectoryComparator() {
    }

    public int compareByBranch(final DirectoryNode first, final DirectoryNode second) {
        return PathComparator.CASE_SENSITIVE.compareKeys(first.getBranch(), second.getBranch());
    }

    /**
     * Throws ClassCastException when an argument is not a DirectoryNode.
     */
    public int compare(final Object first, final Object second) {
        return this.compareByBranch((DirectoryNode)first, (DirectoryNode)second);
    }

    static {
        INSTANCE = new DirectoryComparator();
    }
}
