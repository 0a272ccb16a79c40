package norterex;

import org.jetbrains.annotations.NotNull;

public final class PushJob
  extends ProgressJob
{

  private final PushPlan pushRequest;

  public
  PushJob(@NotNull PushPlan pushRequest) {
    // The job covers the plan's branches, and each run looks up its item by project context.
    super(pushRequest.getBranches());
    this.pushRequest = pushRequest;
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // ProgressJob overrides

  @CanBlock
  @Override
  protected InitListener run(
      @NotNull ProjectLocation commitGraph,
      @NotNull LogRequest request,
      @NotNull Target target,
      @NotNull OperationRefresher context,
      @NotNull ProgressReporter reporter,
      @NotNull Cancellable cancellable
  ) throws OperationException {
    // Every project the job runs on must have an item in the plan; a missing one fails here.
    PushItem pushItem = Guard.requireNonNull(this.pushRequest.get(commitGraph.getProjectContext()));
    RemoteSpec remoteSpec = pushItem.getRemote();
    RefTargetMap branchesToPush = pushItem.getRefTargets();
    boolean isForced = pushItem.isForced();
    CONSOLE.log("Push " + commitGraph + " (remoteID=" + remoteSpec + ";" + branchesToPush + ";force=" + isForced + ")");

    // run the push operation
    PushOperation operation = new PushOperation(
        Guard.requireNonNull(remoteSpec.getRemoteRef()), branchesToPush, isForced);
    operation.execute(request, target, reporter, cancellable);

    // OK is reported only after the push operation returns without throwing.
    context.complete(commitGraph, PushStatus.OK, false);

    return null;
  }
}
