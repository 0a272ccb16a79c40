package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgCatCommand;
import org.tmatesoft.hg.core.HgStatus;
import org.tmatesoft.hg.core.HgStatusCommand;
import org.tmatesoft.hg.core.HgStatusHandler;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.Outcome;
import org.tmatesoft.hg.util.Path;

/**
 * Compares the working copy of the selected Mercurial repository with the other head of its
 * branch, before the two are merged: opens the compare window for each file that differs, the
 * other head's content beside the working copy's. Offered while the branch has exactly two heads
 * and no other operation is in progress.
 */
class ContextCompareAction extends ExtensionRequirement {
  @NotNull
  private final CompareDispatcher compareDispatcher;

  ContextCompareAction(@NotNull final RepoModel model, final RepositoryLogContext logContext, @NotNull final CompareDispatcher compareDispatcher,
                       final CommitHistory history, @NotNull final RepoServices services) {
    super(model, services);
    this.compareDispatcher = compareDispatcher;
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
    final CommitId other = ContextMergeAction.otherHead(repository);
    // otherHead is also null when the parent is neither head, a case isApplicable does not check.
    if (other == null) {
      ConflictChecker.showErrorDefault("Compare", "There is no other head to compare with.",
          "The working copy is not on one of the two heads of its branch.", false, context);
      return;
    }
    // Reading the revision and writing the copies run off the calling thread; the results are
    // shown through Fonts.invokeLater.
    final Thread thread = new Thread(new Runnable() {
      public void run() {
        final List<File[]> pairs;
        try {
          pairs = compare(repository.getRoot(), other);
        } catch (RuntimeException e) {
          // String.valueOf turns a null message into the text "null".
          ConflictChecker.showError("Compare", "The comparison did not complete.", String.valueOf(e.getMessage()), false, context);
          return;
        }
        Fonts.invokeLater(new Runnable() {
          public void run() {
            if (pairs.isEmpty()) {
              ConflictChecker.showWithParent("Compare", "The working copy does not differ from " + CommitIds.shortId(other) + ".", null, false, context);
            }
            for (final File[] pair : pairs) {
              compareDispatcher.openComparison(pair[0], pair[1]);
            }
          }
        });
      }
    }, "Hg compare");
    // A daemon thread, so a running comparison does not keep the application from exiting.
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * The files of the working copy that differ from the revision, each as a pair: a copy of the
   * revision's content (empty for a file it lacks) and the working copy's file (an empty copy for
   * a file removed from it).
   */
  @NotNull
  static List<File[]> compare(@NotNull final File root, @NotNull final CommitId revision) {
    final GitDetector session = new GitDetector(root);
    // Opened before the try, so finally closes it even when the status or cat command throws.
    session.open();
    try {
      final HgRepository repository = session.getRepository();
      final int index = session.getRevisionIndex(revision);
      final File copies = Files.createTempDirectory("norterex-compare").toFile();
      // Java deletes files registered for exit in reverse order, so this directory, registered
      // first, is deleted after the copies inside it.
      copies.deleteOnExit();
      final List<File[]> pairs = new ArrayList<File[]>();
      new HgStatusCommand(repository).defaults().base(index).execute(new HgStatusHandler() {
        public void status(final HgStatus status) {
          final HgStatus.Kind kind = status.getKind();
          // Untracked and ignored files are left out of the comparison with the revision.
          if (kind == HgStatus.Kind.Unknown || kind == HgStatus.Kind.Ignored) {
            return;
          }
          final String path = status.getPath().toString();
          // The pair count keeps names unique when two paths share a file name, for example
          // "<short id>-0-Main.java" and "<short id>-1-Main.java".
          final File copy = new File(copies, CommitIds.shortId(revision) + "-" + pairs.size() + "-" + new File(path).getName());
          final File working = new File(root, path);
          try {
            // A file added since the revision gets an empty copy, because the revision has no
            // content for it.
            if (kind == HgStatus.Kind.Added) {
              copy.createNewFile();
            } else {
              new HgCatCommand(repository).file(path).changeset(index).execute(copy);
            }
            copy.deleteOnExit();
            File right = working;
            // A removed or missing working file is compared with an empty file instead.
            if (!working.isFile()) {
              right = new File(copies, "missing-" + pairs.size() + "-" + working.getName());
              right.createNewFile();
              right.deleteOnExit();
            }
            pairs.add(new File[] {copy, right});
          } catch (IOException e) {
            // Thrown out of the handler, which ends the whole status run; perform reports it as a
            // failed comparison.
            throw new NorteRexRuntimeException("Cannot write '" + copy + "': " + e.getMessage());
          }
        }

        public void error(final Path file, final Outcome outcome) {
          // Any status error aborts the whole comparison.
          throw new NorteRexRuntimeException(String.valueOf(outcome));
        }
      });
      return pairs;
    } catch (IOException e) {
      throw new NorteRexRuntimeException("Cannot create the copies to compare: " + e.getMessage());
    } finally {
      session.close();
    }
  }
}
