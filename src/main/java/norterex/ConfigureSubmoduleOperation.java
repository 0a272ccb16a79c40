package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Registers an SVN-backed submodule; after an immediate run a clone is scheduled through the
 * listener.
 */
final class ConfigureSubmoduleOperation
  extends SubmoduleOperation
{
  @NotNull private final SvnCloneManager listener;
  private final SubmoduleRegistration registration;
  private final boolean pullNow;

  public ConfigureSubmoduleOperation(@NotNull ProjectLocation repository,
                                                @NotNull SubmoduleRegistration registration,
                                                boolean immediate,
                                                boolean pullNow,
                                                @NotNull SubmoduleOptions operationContext,
                                                @NotNull Messages messages,
                                                @NotNull SvnCloneManager listener)
  {
    super(repository, immediate, operationContext, messages);
    this.registration = registration;
    this.pullNow = pullNow;
    this.listener = listener;
  }

  @Override
  protected void runOperation(@NotNull VfsPath basePath,
                              @NotNull LogRequest request,
                              @NotNull Target target,
                              @NotNull ProgressReporter progress,
                              @NotNull Cancellable cancel)
    throws OperationException
  {
    GitSvnOperations svn = request.getSvnOperations();
    // pullNow is forwarded to the SVN registration; it is separate from the immediate flag that
    // decides the update and afterRun.
    svn.register(basePath, registration, pullNow);
  }

  @Override
  protected void afterRun(@NotNull ProjectLocation graph)
  {
    // Runs only in immediate mode, after the update and refresh.
    listener.scheduleClone(new CacheDir(graph.getDirectory()), graph.getPath());
  }
}
