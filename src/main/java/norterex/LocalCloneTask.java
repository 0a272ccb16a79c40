package norterex;

import com.miratra.hgapp.file.state.transport.HgTransport;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Clones a Mercurial repository into the target directory in the background with the "hg clone"
 * of the search path; once done, on the UI thread, the new working tree is added to the project, and the project to
 * the project list.
 */
final class LocalCloneTask implements QueuedTask {
  private static final LogSink LOG = LogManager.getLogSink("norterex.clone");

  private final RepoPath source;
  private final File target;
  private final CloneHolder into;
  private final ProjectList projects;
  private final HgProject project;
  @Nullable
  private final HgTransport transport;

  LocalCloneTask(@NotNull RepoPath source, @NotNull File target, @NotNull CloneHolder into,
                 @NotNull ProjectList projects, @NotNull HgProject project, @NotNull HgRepoSettings settings) {
    this(source, target, into, projects, project, settings, null);
  }

  /**
   * With a transport, a remote repository is cloned with the norterex_http extension loaded, so hg
   * asks this program for the credentials of HTTP servers.
   */
  LocalCloneTask(@NotNull RepoPath source, @NotNull File target, @NotNull CloneHolder into,
                 @NotNull ProjectList projects, @NotNull HgProject project, @NotNull HgRepoSettings settings,
                 @Nullable HgTransport transport) {
    this.transport = transport;
    this.source = source;
    this.target = target;
    this.into = into;
    this.projects = projects;
    this.project = project;
  }

  public TaskResult execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable)
          throws CancelledException {
    String location = source.getPath(!source.isLocal());
    progress.setTitle(CloneStrings.getTitle());
    progress.setMessage(location);
    List<String> command = new ArrayList<String>();
    command.add("hg");
    command.add("clone");
    // With --noninteractive hg takes the default answer instead of waiting on a prompt nobody can
    // answer.
    command.add("--noninteractive");
    command.add(location);
    command.add(target.getAbsolutePath());
    StringBuilder output = new StringBuilder();
    int exitCode;
    // The extension process is opened only for a remote source, and only when a transport was
    // given.
    final ExtensionProcess remote = transport != null && !source.isLocal() ? transport.open(location) : null;
    // Starts as failure, so cleanup reports failure when starting hg or reading its output throws.
    ExecutionStatus status = ExecutionStatus.failure;
    try {
      // Error output goes into the same stream, so one reader drains both and hg's error text ends
      // up in the error dialog.
      ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
      if (remote != null) {
        remote.start();
        remote.validate(command, new ValidationListener() {
        });
        builder.environment().putAll(remote.getEnvironment());
      }
      Process process = builder.start();
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        // Cancellation is checked only after each line, so hg is not stopped while it prints
        // nothing.
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          output.append(line).append('\n');
          progress.setMessage(line);
          if (cancellable.isCancelled()) {
            process.destroy();
            break;
          }
        }
      } finally {
        reader.close();
      }
      // Also reached after a cancel; waitFor then waits until the destroyed process has exited.
      exitCode = process.waitFor();
      status = exitCode == 0 ? ExecutionStatus.success : ExecutionStatus.failure;
    } catch (IOException e) {
      LOG.error("Cloning " + location + " into " + target + " failed", e);
      return showError(e.getMessage());
    } catch (InterruptedException e) {
      // Restores the interrupt flag before turning the interrupt into a cancel.
      Thread.currentThread().interrupt();
      throw new CancelledException(e);
    } finally {
      if (remote != null) {
        // The lambda can only capture an effectively final copy of the reassigned status.
        final ExecutionStatus result = status;
        remote.cleanup(() -> result);
      }
    }
    // Checked before the exit code, so a cancelled clone's non-zero exit shows no error.
    CancelledException.throwIfCancelled(cancellable);
    if (exitCode != 0) {
      LOG.error("Cloning " + location + " into " + target + " failed: " + output);
      return showError(output.toString().trim());
    }
    LOG.info("Cloned " + location + " into " + target + " for " + project);
    return new TaskResult() {
      public void run(Context context) {
        into.setWorkingTreeSet(WorkingTreeSet.withFile(into.getWorkingTreeSet(), target));
        // A project list that already holds this clone holder does not get it twice.
        if (!projects.getClones().contains(into)) {
          projects.add(into);
        }
        // The window of the project shows the new working tree.
        ((ProjectNode) project.getCloneNode()).getHandler().accept(Collections.singleton(target));
      }
    };
  }

  private TaskResult showError(final String message) {
    return new TaskResult() {
      public void run(Context context) {
        // An exception without a message shows an empty detail text.
        ConflictChecker.showError(CloneStrings.getTitle(), "Could not clone the repository!",
                message == null ? "" : message, false, context);
        // A failed clone into a new project leaves no window for it: the window opened for the
        // project closes, after an empty one has opened in its place if it is the last one.
        if (!projects.getClones().contains(into)) {
          ProjectWindow window = (ProjectWindow) ((HgProjectNode) project.getCloneNode()).getHost();
          if (window.getParent().getFrames().size() == 1) {
            RepositoryOpener opener = ((AppServices) project.getWorkspace()).getMainViewRefresher();
            opener.createWindow(opener.usesGit()).open();
          }
          window.closeAll(false);
        }
      }
    };
  }

  @Override
  public String toString() {
    return "Clone " + target;
  }
}
