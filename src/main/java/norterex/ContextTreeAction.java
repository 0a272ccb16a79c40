package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the revision tree of the selected Mercurial repository: its latest changesets with the
 * lines to their parents, as Mercurial's graph log draws them. Offered for a repository that has
 * changesets.
 */
class ContextTreeAction extends ExtensionRequirement {
  /**
   * How many changesets the tree shows, newest first.
   */
  static final int LIMIT = 100;

  ContextTreeAction(@NotNull final RepoModel model, final RepositoryLogContext logContext,
                    final CommitHistory history, @NotNull final RepoServices services) {
    this(model, services);
  }

  protected ContextTreeAction(@NotNull final RepoModel model, @NotNull final RepoServices services) {
    this(model, services, "Revision Tree", true);
  }

  private final String title;
  private final boolean graph;

  /**
   * Shows the log under the given title, with the lines to the parents when graph is set.
   */
  protected ContextTreeAction(@NotNull final RepoModel model, @NotNull final RepoServices services,
                              @NotNull final String title, final boolean graph) {
    super(model, services);
    this.title = title;
    this.graph = graph;
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    final Object change = model.getSingleChange();
    return change instanceof HgRepository2 && ((HgRepository2) change).getRepositoryHandle() != null;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    final HgRepository2 repository = (HgRepository2) Guard.requireNonNull(model.getSingleChange());
    final Context context = getExtensionContext().getContext();
    final File root = repository.getRoot();
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        final List<String> output = new ArrayList<String>();
        final String error = log(root, graph, output);
        Fonts.invokeLater(new Runnable() {
          public void run() {
            if (error != null) {
              ConflictChecker.showError(title, "The " + title.toLowerCase() + " could not be read.", error, false, context);
            } else {
              ConflictChecker.showWithParent(title, "The latest changesets of " + root.getName() + ".",
                  String.join("\n", output), false, context);
            }
          }
        });
      }
    }, "hg log");
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Runs "hg log" in the root, with the lines to the parents when graph is set, and adds each
   * line it prints to output; returns the output of a failed run, or null.
   */
  static String log(@NotNull final File root, final boolean graph, @NotNull final List<String> output) {
    final List<String> command = new ArrayList<String>();
    command.add("hg");
    command.add("log");
    if (graph) {
      command.add("--graph");
    }
    command.add("--limit");
    command.add(String.valueOf(LIMIT));
    command.add("--template");
    command.add("{rev}:{node|short} {branch} {author|user}: {desc|firstline}\\n");
    final ProcessBuilder builder = new ProcessBuilder(command).directory(root).redirectErrorStream(true);
    try {
      final Process process = builder.start();
      final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
          output.add(line);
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
      return "Reading the log was interrupted.";
    }
  }
}
