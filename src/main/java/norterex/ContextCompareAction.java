package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the working copy of the selected Mercurial repository with the other head of its
 * branch, before the two are merged: lists the files that differ, with Mercurial's status letters.
 * Offered while the branch has exactly two heads and no other operation is in progress.
 */
class ContextCompareAction extends ExtensionRequirement {
  ContextCompareAction(@NotNull final RepoModel model, final RepositoryLogContext logContext, final PushSettingsProvider diffContext,
                       final CommitHistory history, @NotNull final RepoServices services) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    final Object change = model.getSingleChange();
    if (!(change instanceof HgRepository2)) {
      return false;
    }
    final HgRepository2 repository = (HgRepository2) change;
    return repository.getRepositoryKind() == RepositoryState3.NORMAL && repository.getRepositoryHandle() != null
           && repository.getHeads().size() == 2;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final HgRepository2 repository = (HgRepository2) Guard.requireNonNull(model.getSingleChange());
    final Context context = getExtensionContext().getContext();
    final CommitId other = ContextMergeAction.otherHead(repository);
    if (other == null) {
      ConflictChecker.showErrorDefault("Compare", "There is no other head to compare with.",
          "The working copy is not on one of the two heads of its branch.", false, context);
      return;
    }
    final File root = repository.getRoot();
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        final List<String> output = new ArrayList<String>();
        final String error = compare(root, other, output);
        Fonts.invokeLater(new Runnable() {
          public void run() {
            if (error != null) {
              ConflictChecker.showError("Compare", "The comparison did not complete.", error, false, context);
            } else if (output.isEmpty()) {
              ConflictChecker.showWithParent("Compare", "The working copy does not differ from " + CommitIds.shortId(other) + ".", null, false, context);
            } else {
              ConflictChecker.showWithParent("Compare", output.size() + " file(s) differ from " + CommitIds.shortId(other) + ".",
                  String.join("\n", output), false, context);
            }
          }
        });
      }
    }, "hg status");
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Runs "hg status --rev" in the root and adds each differing file's line to output; returns the
   * output of a failed run, or null.
   */
  static String compare(@NotNull final File root, @NotNull final CommitId revision, @NotNull final List<String> output) {
    final List<String> command = new ArrayList<String>();
    command.add("hg");
    command.add("status");
    command.add("--rev");
    command.add(revision.getId());
    final ProcessBuilder builder = new ProcessBuilder(command).directory(root).redirectErrorStream(true);
    try {
      final Process process = builder.start();
      final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          if (line.length() > 0) {
            output.add(line);
          }
        }
      } finally {
        reader.close();
      }
      if (process.waitFor() != 0) {
        final String failure = String.join("\n", output);
        output.clear();
        return failure;
      }
      return null;
    } catch (IOException e) {
      return "Mercurial could not be run: " + e.getMessage();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return "The comparison was interrupted.";
    }
  }
}
