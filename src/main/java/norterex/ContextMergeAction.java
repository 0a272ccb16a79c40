package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * Merges the other head of the working copy's branch into the working copy of the selected
 * Mercurial repository, with Mercurial's own merge; the result is left uncommitted, with any
 * conflicts to resolve. Offered while the branch has exactly two heads and no other operation
 * is in progress.
 */
class ContextMergeAction extends ExtensionRequirement {

  ContextMergeAction(@NotNull final RepoModel model, final RepositoryLogContext logContext, final PushSettingsProvider diffContext,
                     final CommitHistory history, @NotNull final RepoServices services) {
    // The log context, push settings and history arguments are not used; only the model and
    // services are kept.
    this(model, services);
  }

  protected ContextMergeAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    final Object change = model.getSingleChange();
    if (!(change instanceof HgRepositorySnapshot)) {
      return false;
    }
    final HgRepositorySnapshot repository = (HgRepositorySnapshot) change;
    // Only a repository in normal state, with a working copy parent and exactly two heads, is
    // offered.
    return repository.getRepositoryKind() == HgOperationState.NORMAL && repository.getRepositoryHandle() != null
           && repository.getHeads().size() == 2;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final HgRepositorySnapshot repository = (HgRepositorySnapshot) Guard.requireNonNull(model.getSingleChange());
    final Context context = getExtensionContext().getContext();
    final CommitId other = otherHead(repository);
    if (other == null) {
      ConflictChecker.showErrorDefault("Merge", "There is no other head to merge.",
          "The working copy is not on one of the two heads of its branch.", false, context);
      return;
    }
    // Nothing runs unless the user confirms.
    if (!ConflictChecker.confirm("Merge", "Do you want to merge " + CommitIds.shortId(other) + " into the working copy?",
                                 "The merge result is not committed; conflicts are left to be resolved.", "Merge", false, context)) {
      return;
    }
    final File root = repository.getRoot();
    // Looked up from the action's context before the worker thread starts.
    final OutputPanel output = OutputPanel.of(context);
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        // A one-element array, so the lambda can hand back its result.
        final String[] result = new String[1];
        // The hg command goes to the window's Output panel.
        OutputPanel.runIn(output, () -> result[0] = merge(root, other));
        final String error = result[0];
        // An error is shown on the UI thread; a clean merge shows nothing.
        Fonts.invokeLater(new Runnable() {
          public void run() {
            if (error != null) {
              ConflictChecker.showError("Merge", "The merge did not complete.", error, false, context);
            }
          }
        });
      }
    }, "hg merge");
    // A daemon thread, so a running merge does not keep the application from exiting.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * The head of the branch that the working copy is not on, or null when it is on neither.
   */
  static CommitId otherHead(@NotNull final HgRepositorySnapshot repository) {
    final CommitId parent = repository.getRepositoryHandle();
    final List heads = repository.getHeads();
    // Also null when the parent is not one of the heads, or when the head count has changed since
    // isApplicable ran.
    if (heads.size() != 2 || !heads.contains(parent)) {
      return null;
    }
    // With exactly two heads, the other head is whichever one is not the parent.
    return (CommitId) (parent.equals(heads.get(0)) ? heads.get(1) : heads.get(0));
  }

  /**
   * Runs "hg merge" (the configured hg, through the hg4j stand-in) in the root with hg's internal
   * merge, which starts no merge tool and leaves conflict markers in the files, and returns what
   * hg printed when it failed or left conflicts, null when it merged cleanly.
   */
  static String merge(@NotNull final File root, @NotNull final CommitId revision) {
    // Text for the output panel; it matches the arguments passed to the run below.
    final String command = "hg merge --tool internal:merge --rev " + revision.getId();
    try {
      // Success logs hg's output with empty error text; a failure logs the message as error text
      // instead.
      OutputPanel.command(command, HgProcess.run(root, "merge", "--tool", "internal:merge", "--rev", revision.getId()), "");
      return null;
    } catch (HgRuntimeException e) {
      OutputPanel.command(command, "", e.getMessage());
      // The same message goes to the error dialog.
      return e.getMessage();
    }
  }
}
