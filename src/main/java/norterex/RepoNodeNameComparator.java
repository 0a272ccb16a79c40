package norterex;

import java.util.Comparator;

/**
 * Orders nodes by name through Equality.compare; owner plays no part in the comparison.
 */
class RepoNodeNameComparator implements Comparator {
  final RepoNode3 owner;

  RepoNodeNameComparator(RepoNode3 arg) {
    owner = arg;
  }

  public int compareNodes(RepoNode3 a, RepoNode3 b) {
    return Equality.compare(a.getName(), b.getName());
  }

  public int compare(Object a, Object b) {
    return compareNodes((RepoNode3) a, (RepoNode3) b);
  }
}
