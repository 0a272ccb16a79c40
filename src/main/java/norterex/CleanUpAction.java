package norterex;

import java.io.IOException;
import java.util.Date;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

/**
 * Cleans up the selected repository: after the user confirmed the CleanUpDialog, unreachable
 * objects are pruned and the objects repacked (git gc) in the background. Pruning recently
 * created objects too prunes everything unreachable now instead of only objects older than the
 * default expiry.
 */
final class CleanUpAction extends UiAction {
  private static final LogSink log = LogManager.getLogSink("norterex.cleanup");

  @NotNull
  private final ChangesViewModel model;
  @NotNull
  private final Context context;
  @NotNull
  private final ActionScope scope;

  CleanUpAction(@NotNull ChangesViewModel model, @NotNull Context context, @NotNull ActionScope scope) {
    this.model = model;
    this.context = context;
    this.scope = scope;
    setLabel(CleanUpStrings.getLocalizedLabel());
    setDescription(CleanUpStrings.getDescription());
    model.register(this);
  }

  @Override
  protected boolean isEnabled() {
    GitRepositorySnapshot repository = model.getSingleSelectedBranch();
    // The action needs exactly one selected repository, and it stays disabled while that
    // repository is busy.
    return super.isEnabled() && repository != null && !repository.isBusy();
  }

  @Override
  protected void execute() {
    // The selection is read again because it may have changed since isEnabled; with nothing
    // selected, nothing runs.
    final GitRepositorySnapshot repository = model.getSingleSelectedBranch();
    if (repository == null) {
      return;
    }
    CleanUpDialog dialog = new CleanUpDialog(context);
    if (!dialog.openConfirm()) {
      return;
    }
    // The choice is read here on the UI thread, before the worker starts, so the worker never
    // touches the dialog's widgets.
    final boolean prune = dialog.isPrune();
    Thread worker = new Thread("Clean Up " + repository.getRoot().getName()) {
      @Override
      public void run() {
        cleanUp(repository, prune);
      }
    };
    // As a daemon, the worker does not keep the application from exiting while gc is still
    // running.
    worker.setDaemon(true);
    worker.start();
  }

  private static void cleanUp(@NotNull GitRepositorySnapshot repository, boolean prune) {
    try {
      Git git = Git.open(repository.getRoot());
      try {
        // A null expiry keeps JGit's default, which prunes only objects older than two weeks.
        git.gc().setExpire(prune ? new Date() : null).call();
      } finally {
        // The repository is closed in finally, so its files are released even when gc throws.
        git.getRepository().close();
      }
    } catch (IOException e) {
      // Failures are only logged and the user is not told; both exception types end the same way.
      log.error("Clean up of " + repository.getRoot() + " failed.", e);
    } catch (GitAPIException e) {
      log.error("Clean up of " + repository.getRoot() + " failed.", e);
    }
  }
}
