package norterex;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

/**
 * Limits the index walk of a status scanner to the paths of its filter: a directory is entered
 * when a requested path lies in it or it lies in a scanned subtree, a file is taken when the
 * filter scans it.
 */
final class StatusTreeFilter extends TreeFilter {
  private final ScanDepthFilter filter;

  StatusTreeFilter(final StatusScanner scanner, final TreeWalk treeWalk, final ScanDepthFilter filter) {
    // The walk hands itself to include, so only the filter is kept.
    this.filter = filter;
  }

  @Override
  public boolean include(final TreeWalk walker) {
    // The walker's path string is taken as is, relative to the root of the walk.
    final VfsPath path = VfsPath.create(walker.getPathString());
    if (walker.isSubtree()) {
      // A directory is entered either to reach a requested path below it or because it lies inside
      // a scanned subtree.
      return filter.isReachable(path) || filter.isScanned(path, false);
    }
    // Index entries are tracked files, never new ones.
    return filter.isScanned(path, false);
  }

  @Override
  public boolean shouldBeRecursive() {
    // Which paths are requested is only known by path, so the walk must descend into every
    // directory it enters.
    return true;
  }

  @Override
  public TreeFilter clone() {
    // The filter keeps no state between paths, so it can be shared.
    return this;
  }

  @Override
  public String toString() {
    return "StatusTreeFilter(" + filter + ")";
  }
}
