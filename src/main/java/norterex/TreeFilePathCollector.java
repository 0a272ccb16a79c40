package norterex;

import java.util.List;

 /**
  * Tree walk listener that collects the paths of files and symlinks on side 0, leaving out those
  * the owner's exclusions match.
  */
 class TreeFilePathCollector implements TreeWalkListener {
  final List files;

  final AttributesProcessor owner;

   TreeFilePathCollector(AttributesProcessor owner, List files_) {
    this.owner = owner;
    this.files = files_;
  }

  public void onEntry(TreePair node) {
    // Only side 0 is looked at; the pair's other sides are ignored.
    TreeSide entry = node.getSide(0);
    if (entry.getType() != FileKind.FILE && entry.getType() != FileKind.SYMLINK) {
      return;
    }
    // Exclusions are consulted only for files and symlinks, after the type test.
    if (owner.exclusions.matches(owner.baseDir, node.getPath(), true)) {
      return;
    }
    files.add(node.getPath());
  }

  /**
   * Paths are collected on entry only; leaving an entry needs nothing.
   */
  public void onExit(TreePair node) {
  }
}
