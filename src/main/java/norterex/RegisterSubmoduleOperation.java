package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Registers a Git submodule at the target path under the given URL.
 */
final class RegisterSubmoduleOperation
  extends SubmoduleOperation
{
  private final GitUrl url;

  public RegisterSubmoduleOperation(@NotNull ProjectLocation repository,
                                    @NotNull GitUrl url,
                                    boolean immediate,
                                    @NotNull SubmoduleOptions operationContext,
                                    @NotNull Messages messages)
  {
    super(repository, immediate, operationContext, messages);
    this.url = url;
  }

  @Override
  protected void runOperation(@NotNull VfsPath basePath,
                              @NotNull LogRequest request,
                              @NotNull Target target,
                              @NotNull ProgressReporter progress,
                              @NotNull Cancellable cancel)
  {
    GitOperations git = request.getGitOperations();
    git.register(basePath, url, target.getPath());
  }

  @Override
  protected void afterRun(@NotNull ProjectLocation graph)
  {
  }
}
