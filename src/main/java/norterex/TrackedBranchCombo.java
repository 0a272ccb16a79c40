package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Combo of candidate refs, each shown by its node name.
 */
class TrackedBranchCombo extends TreeModel<GitRef>
{
   final SelectTrackedBranchDialog dialog;

   TrackedBranchCombo( SelectTrackedBranchDialog dialog, String title, Composite parent )
   {
      super(title, parent);
      this.dialog = dialog;
   }

   @NotNull
   @Override
   protected String toLabel( @NotNull GitRef item )
   {
      return item.getNode().getName();
   }
}
