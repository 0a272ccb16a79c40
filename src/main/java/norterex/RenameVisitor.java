package norterex;

class RenameVisitor implements TreeWalkListener {
  final RenameCollector owner;

  RenameVisitor(RenameCollector collector) {
    owner = collector;
  }

  public void onEntry(TreePair pair) {
    TreeSide side0 = pair.getSide(0);
    TreeSide side1 = pair.getSide(1);
    // handle added
    if (side0.isAbsent() && !side1.isAbsent()) {
      // Only added directories are recorded as added paths; added files go only to the rename
      // detector.
      if (side1.getKind().isTree()) {
        owner.addedPaths.add(pair.getPath());
      }
    }

    // add to rename detector
    if (!owner.isFileEntry(side0) && !owner.isFileEntry(side1)) {
      return;
    }
    // A non-file side is replaced by TreeSide.EMPTY so a file-to-directory change shows as an add
    // or delete.
    TreeDiffEntry entry = new TreeDiffEntry(pair.getPath(), owner.isFileEntry(side0) ? side0 : TreeSide.EMPTY, owner.isFileEntry(side1) ? side1 : TreeSide.EMPTY);
    owner.detector.add(entry);
  }

  public void onExit(TreePair pair) {
  }
}
