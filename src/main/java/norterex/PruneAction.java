package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;

/**
 * Prunes the selected repository: after the user confirmed, each remote is fetched in the
 * background and its remote-tracking branches that no longer exist on the remote are deleted.
 */
final class PruneAction extends Action3 {
  private static final LogSink log = LogManager.getLogSink("norterex.prune");

  @NotNull
  private final ChangesViewModel model;
  @NotNull
  private final ActionScope scope;

  PruneAction(@NotNull ChangesViewModel model, @NotNull ContextProvider contextProvider,
              @NotNull WindowStateSource window, @NotNull ActionScope scope) {
    this.model = model;
    this.scope = scope;
    setLabel(DialogStrings.appendEllipsis("Prune Remote Branches"));
    setDescription("Delete the remote-tracking branches whose branch no longer exists on the remote.");
  }

  @Override
  protected boolean isEnabled() {
    Repository2 repository = model.getSingleSelectedBranch();
    return super.isEnabled() && repository != null && !repository.isBusy();
  }

  @Override
  protected void execute() {
    final Repository2 repository = model.getSingleSelectedBranch();
    if (repository == null) {
      return;
    }
    if (!ConflictChecker.confirm("Prune", "Do you want to prune the remote branches of " + repository.getRoot().getName() + "?",
                                 "Remote-tracking branches whose branch was deleted on the remote will be deleted.", "Prune", false,
                                 scope.getContext())) {
      return;
    }
    Thread worker = new Thread("Prune " + repository.getRoot().getName()) {
      @Override
      public void run() {
        prune(repository);
      }
    };
    worker.setDaemon(true);
    worker.start();
  }

  private static void prune(@NotNull Repository2 repository) {
    try {
      Git git = Git.open(repository.getRoot());
      try {
        for (String remote : git.getRepository().getConfig().getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION)) {
          git.fetch().setRemote(remote).setRemoveDeletedRefs(true).call();
        }
      } finally {
        git.getRepository().close();
      }
    } catch (IOException e) {
      log.error("Prune of " + repository.getRoot() + " failed.", e);
    } catch (GitAPIException e) {
      log.error("Prune of " + repository.getRoot() + " failed.", e);
    }
  }
}
