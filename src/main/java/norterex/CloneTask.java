package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.CloneCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clones a Git repository into the target directory in the background; once done, on the UI
 * thread, the new working tree is added to the project, and the project to the project list.
 * With cloneOnly the clone is made without checking out a working tree; the branch, if given, is
 * the one checked out.
 */
final class CloneTask implements QueuedTask {
  private static final LogSink LOG = LogManager.getLogSink("norterex.clone");

  private final CloneSource source;
  private final boolean cloneOnly;
  private final NodeCacheView branch;
  private final File target;
  private final GitProject into;
  private final ProjectList projects;
  private final GitCloneProject project;
  private final CloneEnvironment environment;
  private final ProgressReporter progressHandler;
  @Nullable
  private final RepositorySettings settings;

  CloneTask(@NotNull CloneSource source, boolean cloneOnly, @Nullable NodeCacheView branch, @NotNull File target,
            @NotNull GitProject into, @NotNull ProjectList projects, @NotNull GitCloneProject project,
            @NotNull CloneEnvironment environment, @Nullable ProgressReporter progressHandler) {
    this(source, cloneOnly, branch, target, into, projects, project, environment, progressHandler, null);
  }

  /**
   * With settings whose git executable and transport are known, a remote repository is cloned by
   * "git clone" with the helper programs of the transport (the built-in SSH client, the password
   * prompt) in its environment.
   */
  CloneTask(@NotNull CloneSource source, boolean cloneOnly, @Nullable NodeCacheView branch, @NotNull File target,
            @NotNull GitProject into, @NotNull ProjectList projects, @NotNull GitCloneProject project,
            @NotNull CloneEnvironment environment, @Nullable ProgressReporter progressHandler,
            @Nullable RepositorySettings settings) {
    this.settings = settings;
    this.source = source;
    this.cloneOnly = cloneOnly;
    this.branch = branch;
    this.target = target;
    this.into = into;
    this.projects = projects;
    this.project = project;
    this.environment = environment;
    // A null reporter becomes ProgressReporter.NULL, so later calls need no null checks.
    this.progressHandler = progressHandler != null ? progressHandler : ProgressReporter.NULL;
  }

  public TaskResult execute(@NotNull ProgressReporter progress, @NotNull final Cancellable cancellable)
          throws CancelledException {
    RepoPath repository = source.getRepository();
    // An SVN source is told apart by having no Git repository but an SvnLocation.
    if (repository == null && source.getLocalChanges() != null) {
      return cloneSvn(progress, cancellable);
    }
    if (repository == null) {
      // Only Git sources are cloned here; an SVN source has no local or remote path to clone.
      return showError("Cloning from " + source.getStagedChanges() + " needs a Git source.");
    }
    String uri = repository.getPath(true);
    progressHandler.setTitle(CloneStrings.getTitle());
    progressHandler.setMessage(uri);
    // The git executable is used only for remote sources and only when both executable and
    // transport are set; local paths always go through JGit.
    if (settings != null && settings.getGitExecutable() != null && settings.getTransport() != null && !repository.isLocal()) {
      final String error = cloneWithGit(uri);
      // Cancellation is checked before the error, so a cancelled clone throws CancelledException
      // instead of showing an error dialog.
      CancelledException.throwIfCancelled(cancellable);
      if (error != null) {
        LOG.error("Cloning " + uri + " into " + target + " failed: " + error);
        return showError(error);
      }
      return onCloned(uri);
    }
    CloneCommand clone = Git.cloneRepository()
            .setURI(uri)
            .setDirectory(target)
            .setNoCheckout(cloneOnly)
            .setProgressMonitor(new ReporterMonitor(progressHandler, cancellable));
    if (branch != null) {
      // JGit takes the full ref name here; cloneWithGit shortens it for the command line.
      clone.setBranch(branch.getFullName());
    }
    try {
      Git git = clone.call();
      // The repository is closed at once to release its files; only the cloned directory is kept.
      git.getRepository().close();
    } catch (GitAPIException e) {
      // A failure caused by cancelling surfaces as CancelledException, not as a clone error.
      CancelledException.throwIfCancelled(cancellable);
      LOG.error("Cloning " + uri + " into " + target + " failed", e);
      return showError(e.getMessage());
    } catch (RuntimeException e) {
      // Other runtime failures are rethrown unchanged unless the task was cancelled.
      CancelledException.throwIfCancelled(cancellable);
      throw e;
    }
    CancelledException.throwIfCancelled(cancellable);
    return onCloned(uri);
  }

  /**
   * Runs "git clone" with the transport of the settings; the error git reported, or null.
   */
  @Nullable
  private String cloneWithGit(String uri) {
    final List<String> arguments = new ArrayList<String>();
    arguments.add("clone");
    if (cloneOnly) {
      arguments.add("--no-checkout");
    }
    if (branch != null) {
      // "--branch" wants the short name, e.g. "refs/heads/main" becomes "main".
      arguments.add("--branch=" + Repository.shortenRefName(branch.getFullName()));
    }
    arguments.add(uri);
    arguments.add(target.getAbsolutePath());
    try {
      final GitCommandRunner runner = new GitCommandFactory(settings.getGitExecutable(), settings.getTransport())
              .newRunner(target.getAbsoluteFile().getParentFile(), arguments);
      // A zero exit code means success; otherwise git's error output, trimmed, is the message.
      return runner.getExitCode() == 0 ? null : runner.getError().trim();
    } catch (IOException e) {
      return e.getMessage();
    } catch (InterruptedException e) {
      // The interrupt flag is restored so the calling thread still sees the interruption.
      Thread.currentThread().interrupt();
      return e.getMessage();
    }
  }

  private TaskResult onCloned(String uri) {
    LOG.info("Cloned " + uri + " into " + target + " for " + project);
    // The returned result does the project changes later, when it is run with a context.
    return new TaskResult() {
      public void run(Context context) {
        into.setWorkingTreeSet(WorkingTreeSet.withFile(into.getWorkingTreeSet(), target));
        // Keeps the project from being added to the list twice.
        if (!projects.getClones().contains(into)) {
          projects.add(into);
        }
        // The window of the project's node shows the new working tree.
        CloneNode node = project.getCloneNode();
        if (node instanceof ProjectNode) {
          ((ProjectNode) node).getHandler().accept(Collections.singleton(target));
        }
      }
    };
  }

  /**
   * Clones the SVN source with its branch layout, then checks out the branch the fetch left HEAD
   * at; the server asks for credentials through the project window.
   */
  private TaskResult cloneSvn(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable)
          throws CancelledException {
    SvnLocation location = source.getLocalChanges();
    progressHandler.setTitle(CloneStrings.getTitle());
    progressHandler.setMessage(location.getUrl().toString());
    try {
      GitSvnBridge.cloneSvn(location, source.getStagedChanges(), null, source.getConfig(), target,
              AppSvnCredentials.forContext(environment.getProperties()), FileSystemAccess.DEFAULT,
              new RepositoryAccess(FileSystemAccess.DEFAULT), progressHandler, cancellable);
      // The hard reset fills the working tree; clone-only leaves the clone without one.
      if (!cloneOnly) {
        Git git = Git.open(target);
        try {
          git.reset().setMode(ResetCommand.ResetType.HARD).call();
        } finally {
          // Closed in finally so a failed reset still releases the repository.
          git.getRepository().close();
        }
      }
    } catch (OperationException e) {
      CancelledException.throwIfCancelled(cancellable);
      LOG.error("Cloning " + location + " into " + target + " failed", e);
      // Details, when present, follow the message on a line of their own.
      return showError(e.getMessage() + (e.getDetails() != null ? "\n" + e.getDetails() : ""));
    } catch (Exception e) {
      CancelledException.throwIfCancelled(cancellable);
      LOG.error("Checking out " + target + " failed", e);
      return showError(e.getMessage());
    }
    return onCloned(location.getUrl().toString());
  }

  private TaskResult showError(final String message) {
    return new TaskResult() {
      public void run(Context context) {
        // A null message is shown as an empty text.
        ConflictChecker.showError(CloneStrings.getTitle(), "Could not clone the repository!",
                message == null ? "" : message, false, environment.getProperties());
      }
    };
  }

  @Override
  public String toString() {
    return "Clone " + target;
  }

  /**
   * Passes JGit's progress on to the reporter and stops the clone once it is cancelled.
   */
  private static final class ReporterMonitor implements org.eclipse.jgit.lib.ProgressMonitor {
    private final ProgressReporter reporter;
    private final Cancellable cancellable;
    private int total;
    private int done;

    ReporterMonitor(ProgressReporter reporter, Cancellable cancellable) {
      this.reporter = reporter;
      this.cancellable = cancellable;
    }

    public void start(int totalTasks) {
    }

    public void beginTask(String title, int totalWork) {
      reporter.setMessage(title);
      // Counters start over with each task JGit begins.
      total = totalWork;
      done = 0;
    }

    public void update(int completed) {
      done += completed;
      // JGit passes 0 when the amount of work is unknown, so progress is reported only with a
      // positive total.
      if (total > 0) {
        reporter.reportProgress(done, total);
      }
    }

    public void endTask() {
    }

    public boolean isCancelled() {
      // JGit polls this during the clone; true makes it stop.
      return cancellable.isCancelled();
    }
  }
}
