package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes the selected branches or tags: it asks for the targets in a dialog and runs the chosen
 * plan as a job.
 */
public final class PushToRemoteAction extends OperationGuard<ChangesViewModel> {

    /**
     * Every element must be a BranchItem, otherwise the cast throws.
     */
    public static void pushSelected(@NotNull List refs, @NotNull GitRepositorySnapshot branchView, @NotNull PushContext context, @NotNull ActionContext actionContext, @NotNull UiAction callback) {
        List validRefs = new ArrayList();
        BranchItem item;
        // Here the body casts the next element first, and then the update adds its branch ref. So
        // each ref is added right after its cast.
        for(Iterator iter = refs.iterator(); iter.hasNext(); validRefs.add(item.getBranchRef())) {
            item = (BranchItem) iter.next();
        }

        // The refs may be of any kind; pushRefs drops those that are neither branches nor tags.
        pushRefs(validRefs, branchView, context, actionContext, callback);
    }

    public PushToRemoteAction(@NotNull ChangesViewModel model, @NotNull PushContext pushContext, @NotNull ActionContext actionContext, @NotNull UiAction callback) {
        super(model, actionContext);
        repository = pushContext;
        this.callback = callback;
        model.register(this);
    }

    @Override
    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        GitRepositorySnapshot branchView = model.getSingleSelectedBranch();
        // Without a single selected branch, or with a busy one, the action does not apply.
        if(branchView == null || branchView.isBusy()) {
            return false;
        }
        RefreshResult result = model.getBranchState();
        // Pushable if nothing is selected or the selection has no unmerged items.
        return !result.hasItems() || !result.hasUnmerged();
    }

    @Override
    protected void performAction(@NotNull ChangesViewModel model) {
        RefreshResult state = model.getBranchState();
        // The state is read once and handed to the task, so the task works on the state the action
        // saw.
        PushCheckedOutTask task = new PushCheckedOutTask(this, model, this.model, repository, this, state);
        // Calling run() directly runs the task on the calling thread.
        task.run();
    }

    @Override
    protected boolean isEnabledFor(@NotNull ChangesViewModel model) {
        RefreshResult result = model.getBranchState();
        // With selected items or tags, availability follows isApplicable; otherwise it requires a
        // selected commit whose node filter is expanded.
        if(result.hasItems() || result.hasTags()) {
            return isApplicable(model);
        }
        Revisions filter = model.getCommitFilter();
        WorkingTreeDirectory selectedCommit = filter.getSelectedCommit();
        // findNode(false) must find a node here, since its result is used without a null check.
        return selectedCommit != null && selectedCommit.findNode(false).getFilter().isExpanded();
    }

    /**
     * Drops refs that are neither branches nor tags. It shows an info message and stops if none
     * remain or if no remote exists; in the no-remote case, callback.dismiss() is also called.
     */
    static void pushRefs(@NotNull List refs, @NotNull GitRepositorySnapshot view, @NotNull PushContext pushContext, @NotNull ActionContext context, @NotNull UiAction callback) {
        // Filters a copy, so the caller's list stays unchanged.
        List localBranches = new ArrayList(refs);
        Iterator iter = localBranches.iterator();
        // Iterator.remove drops items during iteration without a ConcurrentModificationException.
        do {
            if(!iter.hasNext()) {
                break;
            }
            NodeCacheView node = (NodeCacheView) iter.next();
            if(!node.isBranch() && !node.isTag()) {
                iter.remove();
            }
        } while(true);
        Context parentContext = context.getParentContext();
        if(localBranches.isEmpty()) {
            ConflictChecker.showErrorDefault(DialogTitles.getPushTitle(), "No tags or local branches to push.", "You can only push tags or local branches.", false, parentContext);
            // Unlike the no-remote case below, the callback is not dismissed here.
            return;
        }
        // The refs are checked before the remotes, so an empty ref list is reported even when
        // there is no remote.
        List remotes = RemoteLookup.remotesOf(view);
        if(remotes.isEmpty()) {
            ConflictChecker.showErrorDefault(DialogTitles.getPushTitle(), "No remote repository has been found.", "You first need to add a remote repository to push to.", false, parentContext);
            callback.dismiss();
            return;
        }
        BranchTrackingPanel dialog = new BranchTrackingPanel(remotes, localBranches, view, pushContext.getPushTargets(view), parentContext);
        boolean ok = dialog.openConfirm();
        // Cancelling the dialog leaves the callback untouched.
        if(!ok) {
            return;
        } else {
            PushPlan plan = dialog.getResult();
            PushJob job = new PushJob(plan);
            context.getRunner().execute(job, PushTask.createProgress("Push"));
            return;
        }
    }

    final PushContext repository;
    final UiAction callback;
}
