package norterex;

import java.util.Comparator;

/**
 * Orders nodes by name through Equality.compare; owner plays no part in the comparison.
 */
class RepoNodeNameComparator implements Comparator {
  final RepoDirectoryNode owner;

  RepoNodeNameComparator(RepoDirectoryNode arg) {
    owner = arg;
  }

  public int compareNodes(RepoDirectoryNode a, RepoDirectoryNode b) {
    return Equality.compare(a.getName(), b.getName());
  }

  public int compare(Object a, Object b) {
    return compareNodes((RepoDirectoryNode) a, (RepoDirectoryNode) b);
  }
}
