package norterex;

/**
 * Selection tracker that forwards the chosen tree node to the repository list as a root selection.
 */
public class RemoveRepoAction extends SelectionTracker<TreeNode> {
   private final RepositoryListView view;

   /**
    * The view must also be a SelectionOwner; otherwise the cast throws.
    */
   public static void launchRemove(RepositoryListView view, WindowContext windowContext, SelectionCallback callback) {
      (new RemoveRepoAction(view, windowContext)).bindListeners((SelectionOwner)view, windowContext, callback);
   }

   private RemoveRepoAction(RepositoryListView view, WindowContext windowContext) {
      super(windowContext);
      this.view = view;
   }

   protected void removeRepo(RepositoryNode node, boolean flag) {
      // A null node clears the selection instead of selecting a root.
      this.view.select(node != null ? new RepositoryRoot(node.getRoot()) : null, flag);
   }

   @Override
   protected void applyDocument(TreeNode node, boolean flag) {
      // Assumes every node reaching here is a RepositoryNode; other node types throw
      // ClassCastException.
      this.removeRepo((RepositoryNode)node, flag);
   }
}
