package norterex;

import java.util.Comparator;
import java.util.List;

/**
 * Orders repositories by the position of their path in the given list.
 */
class IndexOrderComparator implements Comparator {
    final List order;
    final RepositoryConfigChecker checker;

    IndexOrderComparator(RepositoryConfigChecker checker, List list) {
        this.checker = checker;
        this.order = list;
    }

    public int compareByIndex(LocalRepository first, LocalRepository second) {
        // indexOf gives -1 for unlisted paths, so they sort before all listed ones.
        return Equality.compare(this.order.indexOf(first.getPath()), this.order.indexOf(second.getPath()));
    }

    @Override // java.util.Comparator
    public int compare(Object obj, Object obj2) {
        return compareByIndex((LocalRepository) obj, (LocalRepository) obj2);
    }
}
