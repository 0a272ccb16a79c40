package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Template for single-submodule operations: run the concrete step, optionally update the
 * submodule, refresh, then either finish directly or leave the success message to a callback.
 */
abstract class SubmoduleOperation
  extends RepositoryOperation
{
  private final ProjectLocation repository;
  private final SubmoduleOptions operationContext;
  final Messages messages;
  private final boolean immediate;

  protected abstract void runOperation(@NotNull VfsPath basePath,
                                          @NotNull LogRequest request,
                                          @NotNull Target target,
                                          @NotNull ProgressReporter progress,
                                          @NotNull Cancellable cancel)
    throws OperationException;

  protected abstract void afterRun(@NotNull ProjectLocation graph);

  protected SubmoduleOperation(@NotNull ProjectLocation repository,
                                boolean immediate,
                                @NotNull SubmoduleOptions operationContext,
                                @NotNull Messages messages)
  {
    super(repository.getProject());
    this.repository = repository;
    this.immediate = immediate;
    this.operationContext = operationContext;
    this.messages = messages;
  }

  @Override
  protected final InitListener execute(@NotNull ProjectLocation graph,
                                       @NotNull LogRequest request,
                                       @NotNull Target target,
                                       @NotNull OperationRefresher tracker,
                                       @NotNull ProgressReporter progress,
                                       @NotNull Cancellable cancel)
    throws OperationException
  {
    // The graph passed in must belong to the same project as the repository given at construction.
    Guard.require(graph.getProject() == repository.getProject());

    runOperation(repository.getPath(), request, target, progress, cancel);

    if (immediate)
    {
      // Updates only this submodule's path; the fourth argument is false here, whereas the full
      // init passes true.
      SubmoduleUpdateTask.update(request.getProject(), SessionPool.forRequest(request),
        Collections.singleton(repository.getPath()), false, true, target, tracker,
        operationContext, progress, cancel);
    }

    tracker.refresh(repository, RefreshType.ALL, true);

    // In immediate mode afterRun runs and no success message is shown; otherwise the callback
    // reports success.
    if (immediate)
    {
      afterRun(graph);
      return null;
    }
    return new SubmoduleOperationCallback(this);
  }
}
