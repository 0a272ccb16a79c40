package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.ext.MqManager;

/**
 * Functionality for rearranging commits.
 */

abstract class HgHistoryRewriter extends HistoryRewriterBase {

  /**
   * Walks the single revision of the given commit and returns its node, or null if the visitor is
   * never called.
   */
  @NotNull
  protected static ParentInfo findCommit(@NotNull final CommitId id,
                                           @NotNull final GitDetector repo) {
    final HistoryWalker walker = new HistoryWalker(repo);

    // The commit's revision index is both the start and the end of the walk, so only that revision
    // is visited.
    final int rev = repo.getRevisionIndex(id);
    final ParentInfo[] result = new ParentInfo[1];

    // The one-element array lets the finder hand its node back out of the callback.
    walker.walk(
      rev,
      rev,
      WalkMode.ROOT,
      new CommitFinder(
          rev,
          result),
      null,
      ProgressReporter.NULL,
      Cancellable.NONE);

    return result[0];
  }

  protected HgHistoryRewriter(@NotNull final ProjectContext context,
                             @NotNull final ChangeHandlerSupport changeHandlerSupport) {
    super(context, changeHandlerSupport);
  }

  /**
   * SneakyThrows lets the checked OperationExceptions of the steps escape without a throws clause.
   * The catch below relies on them reaching it unchanged.
   */
  @SneakyThrows
  protected CommitId rewriteHistory(@NotNull final ProjectContext context, 
                                    @NotNull final RepoProvider repoProvider,
                                    @NotNull final Monitor monitor, 
                                    @NotNull final ProgressReporter reporter) {
    // Closed by the outermost finally on every path, including when the clean-tree check fails.
    final RepoHandle repo = repoProvider.open(context);
    try {
      reporter.report(DialogStrings.appendEllipsis("Checking working directory"));
      // Fails before any patch queue or history change is made, so a dirty tree leaves the
      // repository untouched.
      requireCleanWorkingTree(repo);

      reporter.report(DialogStrings.appendEllipsis("Determining commits to rewrite"));
      final GitDetector detector = repo.getDetector();
      // Subclasses decide what to remove; the casts below throw ClassCastException when the
      // listing does not have that shape.
      final Listing listing = createQueueState(detector);
      // The first element of the listing is itself a pair holding the set of commits to remove and
      // the abort-if-not-found flag; its second element is passed on to applyRewrite.
      final List<CommitId> commits =
          collectCommitsToRewrite(
              (Set<CommitId>) ((Listing) listing.getFirst()).getFirst(),
              ((Boolean) ((Listing) listing.getFirst()).getSecond()).booleanValue(),
              repo);

      final PatchQueue stripExt = repo.getPatchQueue();
      // Read before any change. The finally moves this branch to the working copy parent left
      // behind; when it is null, no branch is moved.
      final BranchRef branchRef = detector.getExtensionsOwner().getBranchInfo();

      reporter.report(DialogStrings.appendEllipsis("Preparing patch queue"));

      // hg.ext.mq-specific
      final Listing queueInfo = preparePatchQueue(
          detector,
          stripExt,
          monitor);
  
      // The queue is prepared before this try, because the finally needs queueInfo to reactivate
      // the user's queue and delete the temporary one.
      try {
        reporter.report(DialogStrings.appendEllipsis("Importing patches"));
        
        // Creates patches from revisions.
        // Tries to use revision numbers to create unique names for patches.
        final Map<CommitId, String> patchQueue = new HashMap<CommitId, String>();
        // Each import takes the patch name from the first applied patch after refreshing, so the
        // newest import must appear at index 0.
        for (final CommitId commit : commits) {
          final int rev = detector.getRevisionIndex(commit);
          stripExt.importRevision(Integer.valueOf(rev), String.valueOf(rev), monitor);
          final MqManager mq = detector.getRepository().getExtensions().getMQ();
          // Refreshed after each import, so the applied list includes the patch just imported.
          mq.refresh();
          patchQueue.put(commit, mq.getAppliedPatches().get(0).getName());
        }
        
        // After reversing, index 0 is the commit that was last in the walk order, and its strip
        // backup is looked up below.
        Collections.reverse(commits);

        reporter.report(DialogStrings.appendEllipsis("Backing up original commits"));
        // The backup file found here is what the catch restores if the rewrite fails. If no file
        // is found, the method throws before tags and aliases are touched.
        final File backup = backupStrippedCommit(commits.get(0), detector, repo.getBackupRecorder(), monitor);
        repo.getRevisionAliases().update(CleanMode.CLEAN,
            new RevisionAlias(detector.getWorkingCopyParent()),
            monitor,
            reporter,
            Cancellable.NONE);
        repo.getTags().clear(monitor, Cancellable.NONE);

        // If applying the rewrite fails, the working copy is reset, the strip backup is restored
        // and the original branch is checked out again before the exception is rethrown.
        try {
          // pop sits inside the try, so an OperationException from it also triggers the restore
          // below.
          stripExt.pop(monitor);
  
          return this.applyRewrite(
              commits,
              new ReplayPicker(stripExt, patchQueue, detector),
              listing.getSecond(),
              repo,
              monitor,
              reporter);
        } catch (final OperationException e) {
          detector.reset();
          repo.getBackupRestorer().restore(backup, monitor);
          repo.getRevisionAliases().update(CleanMode.CLEAN,
              new RevisionAlias(detector.getWorkingCopyParent()),
              monitor,
              reporter,
              Cancellable.NONE);
          // Rethrown after the restore; the finally still restores the patch queue and moves the
          // branch.
          throw e;
        }
      } finally {
        // Runs on success and failure alike: it resets the detector, brings back the user's queue,
        // deletes the temporary one, then moves the branch.
        detector.reset();
        restorePatchQueue(detector, stripExt, queueInfo, monitor);
        if (branchRef != null) {
          repo.getBranches().moveBranch(
              branchRef,
              detector.getWorkingCopyParent(),
              monitor,
              Cancellable.NONE);
        }
      }
    } finally {
      repo.close();
    }
  }

  @SneakyThrows
  private static File backupStrippedCommit(@NotNull final CommitId srcCommit, 
                                           final GitDetector deriver,
                                           @NotNull final BackupRecorder recorder, 
                                           @NotNull final Monitor monitor) {
    // Only files in strip-backup modified within the last 3000 ms count, and the first one whose
    // name starts with the first 8 characters of the SHA is returned; for example, with now =
    // 10000, a file modified at 6999 is skipped.
    final long now = System.currentTimeMillis();
    final File hgDir = GitDetector.find(deriver.getRoot());
    final File stripDir = new File(hgDir, "strip-backup");
    // The time was read before this call, so a backup written during it falls inside the 3000 ms
    // window.
    recorder.record(srcCommit, monitor);

    // If several recent files match, the first in the list order is returned.
    for (final File file : (List<File>) FileUtils.listChildFiles(stripDir)) {
      if (file.lastModified() < now - 3000) continue;
      
      // The SHA must have at least 8 characters, or substring throws
      // StringIndexOutOfBoundsException.
      if (file.getName().startsWith(srcCommit.getSha().substring(0, 8))) {
        return file;
      }
    }

    // Reached when no recent matching backup exists; the message tells the user where to look for
    // it manually.
    final StringBuilder buf = new StringBuilder();
    buf.append("Check ").append(stripDir);
    buf.append(" for the backup file and restore it using 'hg bundle'.");
    throw new OperationException(
        "Stripped revisions from the repository, but could not determine strip backup file.",
        buf.toString());
  }

  // hg.ext.mq-specific
  @SneakyThrows
  private static Listing preparePatchQueue(final GitDetector repo,
                                           final PatchQueue ext, 
                                           final Monitor monitor) {
    // Prefix of the temporary queue name; the number chosen below is appended to it.
    final String tempQueueName = "norterex-";

    final MqManager mq = repo.getRepository().getExtensions().getMQ();
    // Re-read first, so the applied patches and queue names reflect the repository now.
    mq.refresh();
    // Refuses to run while any patch is applied, because later steps treat the first applied patch
    // as the one just imported.
    if (!mq.getAppliedPatches().isEmpty()) {
      throw new OperationException(
          "Patches are applied already.",
          "To change the history, NorteRex/Hg requires either no or only unapplied patches in the patch queue.");
    }
    
    final List<String> names = mq.getQueueNames();
    // Picks the lowest unused suffix starting at 1; for example, with "norterex-1" and
    // "norterex-2" taken, the new queue is "norterex-3".
    int num = 1;
    while (true) {
      if (!names.contains(tempQueueName + num)) {
        break;
      }
      num++;
    }

    // Read before the new queue is activated, so it names the queue that was active before.
    final String activeQueueName = mq.getActiveQueueName();

    final String newQueueName = tempQueueName + num;

    // Activating the temporary queue makes the imports land there rather than in the queue that
    // was active.
    ext.createQueue(newQueueName, monitor);
    ext.activate(newQueueName, monitor);
    
    // The first element is the queue to reactivate later, and the second is the temporary queue to
    // delete.
    return new Listing(activeQueueName, newQueueName);
  }

  // hg.ext.mq-specific
  private static void restorePatchQueue(final GitDetector repo,
                                        final PatchQueue ext, 
                                        final Listing queueInfo, 
                                        final Monitor monitor) {
    final MqManager mq = repo.getRepository().getExtensions().getMQ();
    mq.refresh();
    // Pops any applied patches first, before switching queues and deleting the temporary one.
    if (!mq.getAppliedPatches().isEmpty()) {
      ext.pop(monitor);
    }
    final String activeQueueName = (String) queueInfo.getFirst();
    // The temporary queue is still the active one here, so another queue is activated before it is
    // deleted.
    ext.activate(activeQueueName, monitor);
    final String tempQueueName = (String) queueInfo.getSecond();
    ext.delete(tempQueueName, monitor);
  }   

  @SneakyThrows
  private static void requireCleanWorkingTree(final RepoHandle repo) {
    if (!repo.getWorkingTree().isClean()) {
      throw new OperationException("The working tree has local changes.",
          "To rearrange commits, the working tree must be clean.");
    }
  }

  /**
   * Walks from the head revision down to revision 0 and collects the rewrite order while building
   * a parent-to-child graph.
   */
  @SneakyThrows
  private static List<CommitId> collectCommitsToRewrite(final Set<CommitId> toRemove, 
                                                        final boolean abortIfNotFound, 
                                                        @NotNull final RepoHandle repo) {
    final GitDetector deriver = repo.getDetector();
    final List<CommitId> descendants = new ArrayList<CommitId>();
    final List<CommitId> result = new ArrayList<CommitId>();
    // A copy, so whatever the collector does to its set leaves the caller's set as it was.
    final Set<CommitId> remaining = new HashSet<CommitId>(toRemove);

    // The walk runs from this head down to revision 0.
    final int headRev = deriver.getHeadRevision();

    // Check that it is only one descendant per commit.
    final OrderingCache digraph = OrderingCache.create();
    final HistoryWalker walker = repo.getHistory();
    walker.walk(
        headRev,
        0,
        WalkMode.ROOT,
        new RewriteCommitCollector(
            deriver,
            digraph,
            remaining,
            descendants,
            abortIfNotFound,
            result),
        null,
        ProgressReporter.NULL,
        Cancellable.NONE);

    // Every commit visited on the first-parent chain may have at most one child.
    for (final CommitId descendant : descendants) {
      if (digraph.getDescendants(descendant).size() > 1) {
        throw new OperationException("Can't rewrite commit " + CommitFormatter.format(descendant) + " because it has multiple descendants.");
      }
    }

    // Every commit to be removed must have been reached on the chain.
    Guard.require(descendants.containsAll(toRemove));

    return result;
  }

  /**
   * Must return a pair. Its first element is itself a pair of the Set<CommitId> to remove and a
   * Boolean abort-if-not-found flag; its second element is handed to applyRewrite as the rewrite
   * state.
   */
  protected abstract Listing createQueueState(GitDetector repo);

  /**
   * Receives the commits in reverse walk order and a picker over the imported patches, keyed by
   * commit. The returned id is what rewriteHistory returns, and an OperationException from it
   * triggers the restore of the strip backup.
   */
  @NotNull
  protected abstract CommitId applyRewrite(@NotNull final List<CommitId> commits, 
                                           @NotNull final ReplayPicker picker,
                                           @NotNull final Object rewriteState,
                                           @NotNull final RepoHandle repo,
                                           @NotNull final Monitor abortMonitor,
                                           @NotNull final ProgressReporter reporter);

}
