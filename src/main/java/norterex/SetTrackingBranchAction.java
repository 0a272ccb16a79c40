package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Makes one branch track another. It registers itself as a guard on the changes view, so its
 * enabled state follows the selection.
 */
public final class SetTrackingBranchAction extends OperationGuard
{
   public SetTrackingBranchAction( @NotNull ChangesViewModel changes, @NotNull ActionContext context )
   {
      super(changes, context);
      changes.addGuard(this);
   }

   /**
    * Enabled for one or two selected items, or for none when the status view is active. A single
    * item must be a valid local branch without an upstream. Two items must both lack an upstream,
    * must not both be remote or both be tags, and one must be able to track the other.
    */
   protected boolean isApplicable( @NotNull ChangesViewModel changes )
   {
      RefreshResult state = changes.getBranchState();

      if (!state.hasItems())
      {
         return changes.getStatusState().isEnabled();
      }

      return isApplicable(state);
   }

   /**
    * The rule above for a selection of branches, which the log window's branch rows use too.
    */
   static boolean isApplicable( @NotNull RefreshResult state )
   {
      List<BranchItem> items = state.getItems();
      int n = items.size();

      if (n < 1 || n > 2)
      {
         return false;
      }

      BranchItem item0  = items.get(0);
      NodeCacheView ref0 = item0.getRef().getNode();
      if (!ref0.isValid())
      {
         return false;
      }

      if (n == 1)
      {
         return item0.getUpstream() == null && ref0.isLocal();
      }

      BranchItem item1 = items.get(1);

      if (item0.getUpstream() != null || item1.getUpstream() != null)
      {
         return false;
      }

      NodeCacheView  ref1 = item1.getBranchRef();
      if (!ref1.isValid())
      {
         return false;
      }

      if (ref0.isRemote() && ref1.isRemote())
      {
         return false;
      }

      if (ref0.isTag() && ref1.isTag())
      {
         return false;
      }

      // Both orders are tried, so the order of selection does not matter.
      return canTrack(ref0, ref1) || canTrack(ref1, ref0);
   }

   protected void performAction( @NotNull ChangesViewModel changes )
   {
      if (!changes.ensureLocalBranches("Select the branch for which to set tracking.", true, false))
      {
         return;
      }

      performAction(changes.getBranchState(), getModel());
   }

   /**
    * Asks for the branch to track and writes it, for the given selection of branches: the changes
    * view's or the log window's.
    */
   static void performAction( @NotNull RefreshResult state, @NotNull ActionContext model )
   {
      ProjectContext repo = state.requireRepo();
      List<BranchItem> items = state.getItems();
      GitRef branch0  = items.get(0).getRef();

      Context parent = model.getParentContext();
      TaskRunner executor = model.getExecutor();

      if (items.size() == 1)
      {
         NodeCacheView branch = branch0.getNode();
         // A copy, so removing the selected branch leaves the state's own list unchanged.
         List<GitRef> candidates = new ArrayList<GitRef>(state.getBranchRefs());
         candidates.remove(branch0);

         // Only the selected branch exists, so there is nothing for it to track.
         if (candidates.isEmpty())
         {
            ConflictChecker.showWithParent(BranchStrings.setTrackedBranchTitle(), "Can't set the tracked branch for " + branch.getName() + ".",
               "You will need at least two branches, so one can track the other.", false, parent);
            return;
         }

         SelectTrackedBranchDialog dialog = new SelectTrackedBranchDialog(branch, candidates, parent);
         if (!dialog.openConfirm())
         {
            return;
         }

         track(dialog.getSelectedBranch(), branch0, repo, executor);
         return;
      }

      GitRef branch1 = items.get(1).getRef();
      // If branch0 can track branch1, branch1 becomes the tracking (upstream) side and branch0 is
      // configured to track it; otherwise the roles swap.
      GitRef trackingBranch = canTrack(branch0.getNode(), branch1.getNode()) ? branch1 : branch0;
      GitRef trackedBranch = canTrack(branch0.getNode(), branch1.getNode()) ? branch0 : branch1;

      if (!ConflictChecker.confirm(BranchStrings.setTrackedBranchTitle(), BranchStrings.configureTrackingMessage(trackingBranch.getNode().getName(),
         trackedBranch.getNode().getName()), BranchStrings.configureTrackingNote(), BranchStrings.configureName(), false, parent))
      {
         return;
      }

      track(trackingBranch, trackedBranch, repo, executor);
   }

   private static void track( GitRef trackingBranch, GitRef trackedBranch, ProjectContext repo, TaskRunner executor )
   {
      // The tracked branch becomes the command's first node and the tracking branch its second.
      executor.execute(new SetTrackingBranchCommand(repo, trackedBranch.getNode(), trackingBranch.getNode()),
            new PrefixFilter(BranchStrings.setTrackedBranchTitle()));
   }

   /**
    * True when the first node is valid and the second is a remote ref.
    */
   private static boolean canTrack( NodeCacheView local, NodeCacheView remote )
   {
      return local.isValid() && remote.isRemote();
   }
}
