package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the log window of the selected Mercurial repository: its commit graph with the branches
 * and the details of each changeset, loaded into a LogModel through the repository's session.
 * Offered for a repository that has changesets.
 */
final class RepositoryHistoryAction extends ExtensionRequirement {

  RepositoryHistoryAction(@NotNull final HgViewContext logContext, @NotNull final RepoModel model,
                          @NotNull final RepoServices services, final CommitHistory history) {
    super(model, services);
    model.addChange(this);
  }

  @Override
  protected boolean isApplicable(@NotNull final RepoModel model) {
    // A null single change fails the instanceof test, so an empty selection is never applicable.
    final Object change = model.getSingleChange();
    return change instanceof HgRepositorySnapshot && ((HgRepositorySnapshot) change).getRepositoryHandle() != null;
  }

  @Override
  protected void perform(@NotNull final RepoModel model) {
    // The cast relies on isApplicable having accepted the same single change.
    open((HgRepositorySnapshot) Guard.requireNonNull(model.getSingleChange()), getExtensionContext().getContext(), model);
  }

  /**
   * Loads the log of the repository in the background and opens its log window; a failure is
   * shown to the user.
   */
  static void open(@NotNull final HgRepositorySnapshot repository, @NotNull final Context context, @NotNull final RepoModel model) {
    // The log is loaded on a thread of its own; only opening the window goes through
    // Fonts.invokeLater.
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          final HgLogWindow window = new HgLogWindow(repository.getRoot().getName(), load(repository));
          Fonts.invokeLater(new Runnable() {
            public void run() {
              window.open(context.getParentShell(), model, repository);
            }
          });
        } catch (RuntimeException e) {
          // Only runtime exceptions are reported; an Error ends the thread unshown. A null message
          // appears as "null" through String.valueOf.
          ConflictChecker.showError("Log", "The log of " + repository.getRoot().getName() + " could not be read.", String.valueOf(e.getMessage()), false, context);
        }
      }
    }, "Hg log");
    // A daemon thread does not keep the JVM alive if the application exits while the log is still
    // loading.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Loads the log model of the repository: its branch heads and bookmarks, then every changeset
   * from them down to revision 0. Returns the rows of the graph, newest first.
   */
  @NotNull
  static List load(@NotNull final HgRepositorySnapshot repository) {
    final LogModel model = new LogModel(new TargetRepository(repository, VfsPath.ROOT));
    final HgLogContext context = new HgLogContext(new GitDetector(repository.getRoot()));
    try {
      // Loads the heads and bookmarks first; the scan below starts from them.
      model.load(context, ProgressReporter.NULL, Cancellable.NONE);
      final LogState state = (LogState) model.getLogState();
      final List heads = new ArrayList();
      // Each anchor maps to a collection of rows, and all of them together become the starting
      // selection.
      for (final Iterator anchors = state.anchors.keys().iterator(); anchors.hasNext(); ) {
        heads.addAll(state.anchors.get(anchors.next()));
      }
      model.setSelection(heads, true);
      // The visitor accepts every row, so the scan walks all ancestors of the selected heads.
      model.scan(context, new LogVisitor() {
        public boolean accept(final LogRevisionRow node) {
          return true;
        }
      });
      final List rows = new ArrayList();
      // The nodes are read while holding the model's monitor; rows whose data is not a Changeset
      // are left out.
      synchronized (model) {
        for (final Iterator it = state.nodes.values().iterator(); it.hasNext(); ) {
          final LogRevisionRow item = (LogRevisionRow) it.next();
          if (item.getRevisionData() instanceof Changeset) {
            rows.add(item);
          }
        }
      }
      Collections.sort(rows, new Comparator() {
        public int compare(final Object first, final Object second) {
          // Highest revision first: revisions 7 and 3 compare as 3 - 7 = -4, so 7 comes first. The
          // subtraction cannot overflow while revision numbers are non-negative.
          return ((Changeset) ((LogRevisionRow) second).getRevisionData()).getRevision() - ((Changeset) ((LogRevisionRow) first).getRevisionData()).getRevision();
        }
      });
      return rows;
    } finally {
      // The context is closed even when loading or the scan throws.
      context.close();
    }
  }
}
