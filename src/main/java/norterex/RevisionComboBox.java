package norterex;

import org.eclipse.swt.widgets.Composite;

class RevisionComboBox extends TreeModel {
   final RevisionSelector owner;

   RevisionComboBox(RevisionSelector owner, String label, Composite parent) {
      super(label, parent);
      this.owner = owner;
   }

   /**
    * Never returns null. With no formatter it gives an empty string, and a formatter returning
    * null causes IllegalStateException.
    */
   protected String formatRevision(Revision revision) {
      if (revision == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         String label;
         if (this.owner.formatter == null) {
            label = "";
            if (label != null) {
               return label;
            }
         } else {
            label = this.owner.formatter.format(revision);
            if (label != null) {
               return label;
            }
         }

         throw new IllegalStateException("@NotNull method must not return null");
      }
   }

   @Override
   protected String toLabel(Object object) {
      // Items other than the no-revision entry must be Revisions, or the cast throws.
      return this.formatRevision((Revision)object);
   }
}
