package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.Map;
import java.util.Set;

public final class PushTask
  extends OperationGuard {

  private final PushContext context;
  private final ProcessListener refCache;

  public static ProgressSpec
  createProgress(String domain) {
    // Only these two git progress phases are reported.
    return new PrefixFilter(domain, "Compressing objects: ", "Writing objects: ");
  }

  public PushTask(
      @NotNull ChangesViewModel changesViewModel,
      @NotNull PushContext pushContext,
      @NotNull ActionContext actionContext,
      @NotNull ProcessListener refCache) {
    super(changesViewModel, actionContext);
    this.context = pushContext;
    this.refCache = refCache;

    // The task registers itself with the model in the constructor, so creating it has a side
    // effect.
    changesViewModel.addTask(this);
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // methods

  protected boolean
  isApplicable(@NotNull ChangesViewModel changesViewModel) {
    PushRefChecks checks = new PushRefChecks(changesViewModel.getSelectedBranches());

    // Pushing is offered if either check passes; both are false when no repository maps to a
    // remote.
    return checks.getNoConflicts() || checks.getNoBlockers();
  }

  protected void
  performAction(@NotNull ChangesViewModel changesViewModel) {
    new PushTaskFilter(this, changesViewModel, model, context, this).execute();
  }

  protected boolean
  isEnabledFor(@NotNull ChangesViewModel changesViewModel) {
    WorkingTreeDirectory nodeCache = changesViewModel.getCommitFilter().getCommitNode();

    return nodeCache != null && nodeCache.getRef(false).getStatus().isTracked();
  }

  boolean
  pushSelected(@NotNull Set<GitRepositorySnapshot> repositories) {
    PushRefChecks checks = new PushRefChecks(repositories);

    // Returning false means the selection was not accepted; every later early return still reports
    // it as handled.
    if (!checks.getNoConflicts() && !checks.getNoBlockers()) return false;

    Context c = model.getContext();
    if (!checkAllHeadsValid(repositories, PushStrings.operationName(), c))
      return true;

    Map<GitRepositorySnapshot, RemoteSpec> map = PushMapper.mapFor(repositories, PushStrings.operationName(), c);
    if (map == null) return true;

    RepositoryRef localBranch = null;
    PushTargetView pushTargetView;
    PushConditions request = null;
    // Only a single-branch selection gets preselected push conditions and repository-specific
    // targets; otherwise targets come from null.
    if (PushConditions.isSingleBranch(repositories)) {
      GitRepositorySnapshot repository = repositories.iterator().next();
      localBranch = repository.getRef();
      pushTargetView = context.getPushTargets(repository);
      request = PushConditions.create(NodeCacheView.NONE,
          repository, context.getSourceAction(), refCache);
    }
    else pushTargetView = context.getPushTargets(null);

    PushPlan pushPlan =
        PushDialog.create(context, map, localBranch, request, pushTargetView, c);
    if (pushPlan == null) return true;

    model.getRunner().schedule(new PushJob(pushPlan), createProgress("Push"));

    return true;
  }
}
