package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks which branch the given branch should track. At least one candidate is required.
 */
final class SelectTrackedBranchDialog extends MessagePage
{
   private final List<GitRef> candidates;
   private final NodeCacheView branch;
   @NotNull private TreeModel branchCombo;
   @NotNull private GitRef selectedBranch;

   public SelectTrackedBranchDialog( @NotNull NodeCacheView branch, @NotNull List<GitRef> candidates, @NotNull Context parent )
   {
      super(SWT.SHEET | SWT.DIALOG_TRIM, "Select tracked branch", "Select the branch which should be tracked by '" + branch.getName() + "'.", parent);
      // findDefaultBranch falls back to candidates.get(0), so an empty list is rejected here.
      Guard.require(candidates.size() > 0);
      this.branch = branch;
      this.candidates = candidates;
      setTitle(BranchStrings.setTrackedBranchTitle());
   }

   @NotNull
   @Override
   protected Control createContent( @NotNull Composite parent )
   {
      Composite composite = WidgetFactory.createComposite(parent);

      branchCombo = new TrackedBranchCombo(this, "Tracked Branch", composite);
      branchCombo.setItems(candidates);
      branchCombo.select(findDefaultBranch());

      GridHelper.layoutControl(branchCombo.getController());
      return composite;
   }

   @Override
   protected boolean canProceed()
   {
      // The combo is read only on validation, so getSelectedBranch has a meaningful value only
      // after the dialog was confirmed.
      selectedBranch = (GitRef)branchCombo.getSelectedItem();
      return true;
   }

   @NotNull
   public GitRef getSelectedBranch()
   {
      return selectedBranch;
   }

   // Prefers a candidate whose name ends with "/<branch name>", then any other such candidate, else the first one.
   @NotNull
   private GitRef findDefaultBranch()
   {
      String suffix = '/' + branch.getName();
      GitRef first  = null;
      GitRef alternate  = null;

      // Tag candidates are skipped. For branch "main" the suffix is "/main": "origin/main" matches,
      // but "origin/domain" does not and can only become the alternate.
      for (GitRef branch : candidates)
      {
         NodeCacheView node = branch.getNode();

         if (node.isTag())
         {
            continue;
         }

         if (first == null && node.getName().endsWith(suffix))
         {
            first = branch;
         }
         else if (alternate == null)
         {
            alternate = branch;
         }
      }

      if (first != null)
      {
         return first;
      }

      if (alternate != null)
      {
         return alternate;
      }

      return candidates.get(0);
   }
}
