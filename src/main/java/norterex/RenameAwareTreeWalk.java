package norterex;

import java.util.Map;

public class RenameAwareTreeWalk extends TreeWalker {
  private final Map renames;

  public RenameAwareTreeWalk(Map renames) {
    this.renames = renames;
  }

  @Override
  public void start() throws VcsException {
    // createCursor only distinguishes index 0 from index 1, so any other tree count would be
    // handled wrongly.
    if (getTreeCount() != 2) {
      throw new VcsException("Rename aware treewalk works for 2 trees only");
    }
    super.start();
  }

  @Override
  protected TreeCursor createCursor(int treeIndex, boolean isLocal) {
    // only the first tree is redirected to the old path of a renamed entry
    if (treeIndex == 1) {
      return super.createCursor(1, isLocal);
    } else {
      // The map is looked up with the current notifier; only local cursors for tree 0 are
      // redirected to the stored path.
      String renamedValue = (String) renames.get(notifier);
      if (renamedValue != null && isLocal) {
        return resolvePath(0, renamedValue);
      } else {
        return super.createCursor(0, isLocal);
      }
    }
  }

  private TreeCursor resolvePath(int treeIndex, String path) {
    // try to find and return the tree
    TreeCursor mainTreeWalk = (TreeCursor) branchContext.get(treeIndex);
    TreeCursor previousTreeState = mainTreeWalk.getTreeState();
    return walkPath(previousTreeState, path);
  }

  private TreeCursor walkPath(TreeCursor treeState, String path) {
    // Each slice is entered in turn, e.g. "a/b" enters "a", takes its subtree, then enters "b"
    // inside it.
    String[] slices = path.split("/");
    TreeCursor result = treeState;
    for (int i = 0; i < slices.length; i++) {
      String name = slices[i];
      result.enter(name);
      TreeCursor tree  = result.getSubtree();
      // Entering null after taking the subtree resets the parent cursor before the walk moves
      // down.
      result.enter(null);
      result = tree;
    }
    return result;
  }
}
