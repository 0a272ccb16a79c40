package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a repository-wide submodule init followed by an update of all submodules, then refreshes
 * the graph.
 */
final class SubmoduleInitOperation
  extends RepositoryOperation
{
  private final boolean silent;
  private final SubmoduleOptions operationContext;
  final Messages messages;

  public static void showSuccess(Messages messages, Context context)
  {
    ConflictChecker.showErrorDefault(CommonStrings.getTitle(), SubmoduleStrings.getConfiguredMessage(),
      SubmoduleStrings.getCloneHint(messages), false, context);
  }

  public SubmoduleInitOperation(ProjectContext project,
                                boolean silent,
                                @NotNull SubmoduleOptions operationContext,
                                @NotNull Messages messages)
  {
    super(project);
    this.silent = silent;
    this.operationContext = operationContext;
    this.messages = messages;
  }

  @Override
  protected InitListener execute(@NotNull ProjectLocation graph,
                                 @NotNull LogRequest request,
                                 @NotNull Target target,
                                 @NotNull OperationRefresher tracker,
                                 @NotNull ProgressReporter progress,
                                 @NotNull Cancellable cancel)
    throws OperationException
  {
    GitOperations git = request.getGitOperations();
    VfsPath basePath = target.getPath();
    git.init(basePath);

    // A null path set means every submodule is updated, not a single one.
    SubmoduleUpdateTask.update(graph.getProject(), SessionPool.forRequest(request), null, true, silent,
      target, tracker, operationContext, progress, cancel);

    tracker.refresh(graph, RefreshType.ALL, true);
    // When silent, no callback is returned, so the success message is not shown.
    return silent ? null : new SubmoduleInitCallback(this);
  }
}
