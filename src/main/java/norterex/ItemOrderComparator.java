package norterex;

import java.util.Comparator;
import java.util.List;

/**
 * Orders repository nodes by the position of their file in the given list.
 */
class ItemOrderComparator implements Comparator {
    final List order;
    final RepositoryConfigChecker checker;

    ItemOrderComparator(RepositoryConfigChecker checker, List list) {
        this.checker = checker;
        this.order = list;
    }

    public int compareByIndex(LocalRepoNode first, LocalRepoNode second) {
        // Files absent from the list get index -1 and therefore sort first.
        return Equality.compare(this.order.indexOf(first.getRepoFile()), this.order.indexOf(second.getRepoFile()));
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return compareByIndex((LocalRepoNode) obj, (LocalRepoNode) obj2);
    }
}
