package norterex;

/**
 * Loads the children of a directory node and opens it in the tree only when it has any.
 */
class SelectedDirectoryExpandTask implements Runnable {
  final DirectorySelection directory;
  final FileSelectionListener owner;
  SelectedDirectoryExpandTask(FileSelectionListener owner, DirectorySelection directory) {
    this.owner = owner;
    this.directory = directory;
  }

  public void run() {
    owner.browser.expandNode(directory);
    // Expands in the view only if the node has children after expandNode.
    if (this.directory.getChildCount() > 0) 
      owner.browser.treeView.expand(directory);
  }
}
