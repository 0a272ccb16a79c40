package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PushRefTask
  extends OperationGuard
{
  ////////////////////////////////////////////////////////////////////////////////
  //
  // members

  private final PushContext context;
  private final ProcessListener refCache;
  private final UiAction callback;

  public
  PushRefTask(
          @NotNull ChangesViewModel changesViewModel,
          @NotNull PushContext pushContext,
          @NotNull ActionContext actionContext,
          @NotNull ProcessListener refCache,
          @NotNull UiAction target)
  {
    super(changesViewModel, actionContext);
    this.context = pushContext;
    this.refCache = refCache;
    this.callback = target;

    changesViewModel.addTask(this);
  }

  @Override
  protected boolean
  isApplicable(@NotNull ChangesViewModel model) {
    RefreshResult spec = model.getBranchState();

    // Tags can always be pushed; branches need one unmerged-free selection whose repository is not
    // busy.
    if (spec.hasTags()) return true;

    if (spec.hasItems() && !spec.hasUnmerged()) {
      GitRepositorySnapshot single = model.getSingleSelectedBranch();
      return single != null && !single.isBusy();
    }

    return false;
  }

  @Override
  protected void
  performAction(@NotNull ChangesViewModel model) {
    RefreshResult spec = model.getBranchState();
    new PushRefFilter(this, model, this.model, context, this, spec).execute();
  }

  @Override
  protected boolean
  isEnabledFor(@NotNull ChangesViewModel model) {

    return isApplicable(model);
  }

  final void
  pushBranches(@NotNull GitRepositorySnapshot repository, @NotNull List<BranchItem> branches) {
    boolean canPushOptimized = true;
    List<NodeCacheView> branchesRefs = new ArrayList<NodeCacheView>();
    List<NodeCacheView> tagsRefs = new ArrayList<NodeCacheView>();
    RefMapBuilder builder = new RefMapBuilder();

    // get list of branches to push
    for (BranchItem branchItem : branches) {
      NodeCacheView branchRef = branchItem.getBranchRef();
      if (branchRef.isTag()) {
        tagsRefs.add(branchRef);
        builder.addRef(branchRef);
      }
      else {
        ResolvedRef upstream = branchItem.getUpstream();
        // A non-branch, a missing upstream or an uncommitted upstream target makes the shortcut
        // impossible, so collection stops.
        if (!branchRef.isBranch() ||
            upstream == null ||
            !upstream.getTarget().isCommitted()) {
          canPushOptimized = false;
          break;
        }
        else {
          branchesRefs.add(branchRef);
          builder.addRef(branchRef);
        }
      }
    }

    // If the shortcut still applies, at least one branch or tag must have been collected.
    Guard.require(!canPushOptimized || branchesRefs.size() > 0 || tagsRefs.size() > 0);

    // Tags are pushed through the general path when the repository has more than one branch.
    if (!canPushOptimized || (tagsRefs.size() > 0 && repository.getBranchesOf().getNames().size() > 1)) {
      PushToRemoteAction.pushSelected(branches, repository, context, model, callback);
      return;
    }

    PushConditions pushConditions = null;
    if (branchesRefs.size() == 1 && tagsRefs.isEmpty()) {
      // Push conditions, and so forced-push checks, apply only to exactly one branch with no tags.
      if (PushConditions.isSingleBranch(Collections.singleton(repository))) {
        pushConditions = PushConditions.create(branchesRefs.get(0), repository, context.getSourceAction(), refCache);
      }
    }

    // build a mapping between repository and remote
    Context c = model.getContext();
    // The remote is chosen for the single branch if there is one, otherwise with no branch.
    RemoteSpec remote = PushMapper.remoteFor(repository, branchesRefs.size() == 1 ? branchesRefs.get(0) : null,
            PushStrings.operationName(), c);
    if (remote == null)
      return;

    StringBuilder title = new StringBuilder();
    StringBuilder message = new StringBuilder();
    buildPushMessage(branchesRefs, tagsRefs, title, message, remote);
    // Declining the summary confirmation cancels without building or scheduling anything.
    if (!ConflictChecker.confirm(PushStrings.title(), title.toString(), message.toString(), PushStrings.confirmLabel(), false, c))
      return;

    // The map is built before the conditions add branch entries, so only refs added earlier are in
    // it.
    GitRefMap refMap = builder.build(false);
    boolean isForced = false;
    if (pushConditions != null) {
      PushCheckResult confirmation = pushConditions.checkConditions(c);
      if (!PushDialog.confirmPush(confirmation, true, repository.isBusy(), context.getSettings(), c))
        return;

      PushDialog.forEachBranch(confirmation, builder);
      // Force is used only when conditions were checked and confirmed; otherwise the push is never
      // forced.
      isForced = confirmation.isForced();
    }

    PushPlan pushRequests = new PushPlan();
    pushRequests.add(new PushItem(repository, remote, refMap, isForced));
    model.getRunner().schedule(new PushJob(pushRequests), PushTask.createProgress("Push"));
  }

  private void
  buildPushMessage(List<NodeCacheView> branches, List<NodeCacheView> tags, StringBuilder title,
          StringBuilder message, @NotNull RemoteSpec remote)
  {
    int countBranches = branches.size();
    int countTags = tags.size();
    // For example, 2 branches and 1 tag give the message "2 branches and 1 tag will be pushed to
    // 'origin'." when the remote is named origin.
    title.append("Do you want push ");
    if (countBranches == 1) {
      title.append("branch '");
      title.append(branches.get(0).getShortName());
      title.append("'");

      message.append("1 branch");
    }
    else if (countBranches > 1) {
      title.append("the selected branches");

      message.append(countBranches);
      message.append(" branches");
    }

    if (countTags > 0 && countBranches > 0) {
      title.append(" and ");
      message.append(" and ");
    }

    if (countTags == 1) {
      title.append("tag '");
      title.append(tags.get(0).getShortName());
      title.append("'");

      message.append("1 tag");
    }
    else if (countTags > 1) {
      title.append("the selected tags");

      message.append(countTags);
      message.append(" tags");
    }

    title.append("?");
    message.append(" will be pushed to '" + remote.getName() + "'.");
  }
}
