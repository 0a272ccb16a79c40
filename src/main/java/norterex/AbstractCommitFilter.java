package norterex;

/**
 * Decides on the revision of the node given at construction. The element passed in is only checked
 * for null.
 */
public abstract class AbstractCommitFilter extends NotModifiedFilter {
   private final RevisionTreeNode node;

   protected abstract void applyCommit(Revision revision);

   protected abstract boolean matchesCommit(Revision revision);

   protected AbstractCommitFilter(RevisionTreeNode node) {
      super(node);
      if (node == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.node = node;
      }
   }

   @Override
   protected final boolean isAccepted(RevisionTreeNode element) {
      if (element == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (!super.isAccepted(element)) {
         return false;
      } else {
         Revision commit = this.node.getRevision();
         // A node without a revision is never accepted, so applyFilter's non-null requirement
         // holds for accepted nodes.
         return commit != null && this.matchesCommit(commit);
      }
   }

   protected final void applyFilter(RevisionTreeNode element) {
      if (element == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Throws if the node has no revision.
         Revision commit = Guard.requireNonNull(this.node.getRevision());
         this.applyCommit(commit);
      }
   }

   @Override
   protected void applyFilter(Object element) {
      this.applyFilter((RevisionTreeNode)element);
   }

   @Override
   protected boolean accepts(Object element) {
      return this.isAccepted((RevisionTreeNode)element);
   }
}
