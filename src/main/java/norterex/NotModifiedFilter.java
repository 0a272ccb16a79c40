package norterex;

/**
 * A filter that decides on the node given at construction: nothing is accepted while that node has
 * unsaved modifications. Subclasses add their own conditions and apply the filter.
 */
public abstract class NotModifiedFilter {
   private final RevisionTreeNode node;

   protected NotModifiedFilter(RevisionTreeNode node) {
      // Rejected here, so the node is never null afterwards.
      if (node == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      this.node = node;
   }

   /**
    * Whether the element is accepted: only while the node is not modified.
    */
   protected boolean isAccepted(RevisionTreeNode element) {
      if (element == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      // Depends only on the construction node's current state, so the same element can be accepted
      // on one call and refused on the next.
      return !this.node.isModified();
   }

   protected abstract boolean accepts(Object element);

   protected abstract void applyFilter(Object element);
}
