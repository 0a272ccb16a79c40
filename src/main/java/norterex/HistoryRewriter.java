package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Rewrites queued commits onto new parents, recording each original-to-rewritten pair in the queue
 * and finally moving HEAD to the queue's ref.
 */
public class HistoryRewriter extends AbstractGitOperation {
  private final MergeState queue;
  private final FetchOptions logWriter;

  private boolean skipHistory;
  private boolean deferSave;
  private boolean aborted;
  private boolean savedReflog;
  private MergeStateListener phase;
  private boolean rewriteRefs;
  private boolean conflicts;
  private OperationProgressListener stepListener = OperationProgressListener.NONE;

  public HistoryRewriter(@NotNull GitSvnRepository repository,
                         @NotNull MergeState queue,
                         @NotNull FetchOptions logWriter) {
    super(repository);
    this.logWriter = logWriter;
    this.queue = queue;
    phase = MergeStateListener.NO_OP;
  }

  @SneakyThrows
  protected void doRun(OperationProgressListener listener) {
    // An aborted run only restores the reflog, notifies the listener and moves HEAD back; no
    // commits are processed.
    if (aborted) {
      rollback();
      return;
    }
    // HEAD stays locked for the whole rewrite; restoreReflog and updateHead unlock it on the
    // success path.
    repository.lockRef(RefName.HEAD);
    boolean staging = false;
    try {
      if (!queue.isEmpty()) {
        GitTarget originalHead = repository.resolveTarget(RefName.HEAD);
        // The pre-rewrite HEAD is stored first so that updateHead can return to it.
        queue.setRef(originalHead);

        if (!skipHistory)
          logWriter.prepare(repository);
        // The backup must happen before keepAlive calls, since each of those updates HEAD and adds
        // reflog entries.
        backupReflog();
        keepAllAlive();
        // keep the original HEAD commit from being garbage collected
        if (originalHead.hasKey())
          keepAlive(originalHead.getKey());
      } else {
        // An empty queue means the run continues a paused rewrite: the index, with conflicts
        // resolved, becomes the tree of the current commit.
        staging = true;
        commitStaged();
        staging = false;
      }

      phase.beforeMerge(queue);
      processCommits();
      stepListener.onDone();
      if (rewriteRefs)
        moveRewrittenRefs();
      updateHead();
      phase.afterMerge(queue);

      restoreReflog();
      queue.reset();
    } finally {
      // Unlocks again when saving is deferred, work remains or committing the staged index failed,
      // because the success path is not reached then.
      if (deferSave || !queue.isEmpty() || staging)
        repository.unlockRef();
    }
  }

  protected void beforeRun() {
  }

  @NotNull
  public MergeState getQueue() {
    return queue;
  }

  public void setSkipHistory(boolean skipHistory) {
    this.skipHistory = skipHistory;
  }

  public void setDeferSave(boolean deferSave) {
    this.deferSave = deferSave;
  }

  public void setPhase(@NotNull MergeStateListener phase) {
    this.phase = phase;
  }

  /**
   * With true, every ref that points at a rewritten commit is moved to its rewritten commit once
   * the rewrite is done.
   */
  public void setRewriteRefs(boolean rewriteRefs) {
    this.rewriteRefs = rewriteRefs;
  }

  /**
   * The resolver hears each step of the rewrite, before the step runs, and its end.
   */
  public void setMergeResolver(@NotNull OperationProgressListener resolver) {
    this.stepListener = resolver;
  }

  /**
   * How the last run ended.
   */
  @NotNull
  public Result getResult() {
    return new Result(conflicts);
  }

  /**
   * The outcome of a run: whether it stopped at a commit whose changes conflict.
   */
  public static final class Result {
    private final boolean conflicts;

    Result(boolean conflicts) {
      this.conflicts = conflicts;
    }

    public boolean hasConflicts() {
      return conflicts;
    }
  }

  private void backupReflog() {
    if (skipHistory)
      return;
    savedReflog = GitUtils.moveCacheEntry(repository, RefName.HEAD, "reflog.HEAD.backup");
  }

  private void restoreReflog() {
    if (skipHistory)
      return;
    GitUtils.finishCacheEntry(repository, RefName.HEAD, "reflog.HEAD.backup", savedReflog);
    repository.unlockRef();
  }

  @SneakyThrows
  private void updateHead() {
    GitTarget head = queue.getRef();
    if (head == null)
      return;
    try {
      if (!skipHistory)
        logWriter.write(repository, head, true);
      WorkingCopy.update(repository, RefName.HEAD, head);
      repository.unlockRef();
    } catch (IOException e) {
      throw VcsException.wrap(e);
    }
  }

  private void rollback() {
    restoreReflog();
    phase.onMergeAbort(queue);
    queue.reset();
    updateHead();
  }

  private void commitStaged() throws VcsException {
    ObjectKey index;
    try {
      index = writeIndexTree();
    } catch (IOException e) {
      throw VcsException.wrap(e);
    }

    ObjectKey headKey = queue.getCommit();
    RevCommit originHead = repository.loadCommit(headKey);
    // Each parent already rewritten is replaced by its rewritten id; other parents are kept as
    // they are.
    ObjectId[] originParentIds = new ObjectId[originHead.getParentCount()];
    RevCommit[] parents = originHead.getParents();
    for (int i = 0; i < parents.length; i++) {
      ObjectKey parent = queue.mapOurs(ObjectKey.fromNullable(parents[i]));
      originParentIds[i] = parent != null
        ? parent.getId()
        : parents[i];
    }
    recordCommit(headKey, originHead, originParentIds, index);
    // Without deferred saving the queue state is written after each commit.
    if (!deferSave)
      queue.clear();
  }

  @NotNull
  private ObjectKey writeIndexTree() throws IOException, VcsException {
    Repository repository = this.repository.getRepository();
    DirCache dirCache = new DirCache(repository.getIndexFile(), repository.getFS());
    dirCache.read();
    // A tree cannot be written from an index that still has conflict stages.
    if (dirCache.hasUnmergedPaths())
      throw new VcsException("Unable to proceed: you should resolve conflict first");
    ObjectInserter inserter = repository.newObjectInserter();
    ObjectId treeId;
    try {
      treeId = dirCache.writeTree(inserter);
    } finally {
      inserter.release();
    }
    return ObjectKey.fromNullable(treeId);
  }

  /**
   * Defaults for each run: history is kept and saving is deferred.
   */
  protected void onInit() {
    setSkipHistory(false);
    setDeferSave(true);
    this.aborted = false;
    setPhase(MergeStateListener.NO_OP);
    this.conflicts = false;
  }

  /**
   * Moves each ref but HEAD that points at a rewritten commit to the rewritten commit.
   */
  private void moveRewrittenRefs() throws VcsException {
    try {
      for (RefName ref : repository.getRefs()) {
        if (ref.equals(RefName.HEAD))
          continue;
        ObjectKey original = repository.resolveRef(ref);
        ObjectKey rewritten = original != null ? queue.mapOurs(original) : null;
        if (rewritten == null || rewritten.equals(original))
          continue;
        RefUpdate update = repository.getRepository().updateRef(ref.getName());
        update.setNewObjectId(rewritten.getId());
        update.setForceUpdate(true);
        update.update();
      }
    } catch (IOException e) {
      throw VcsException.wrap(e);
    }
  }

  @SneakyThrows
  private void processCommits() {
    // A commit is rewritten only when none of its parents is still outside the conflict set;
    // otherwise those parents are removed from it and the commit is handled on a later pass.
    while (queue.isMerging()) {
      stepListener.checkCanceled();
      ObjectKey key = queue.getCommit();
      keepAlive(key);
      RevCommit commit = repository.loadCommit(key);

      boolean conflict = false;
      RevCommit[] parents = commit.getParents();
      for (RevCommit parent : parents) {
        ObjectKey parentKey = ObjectKey.fromNullable(parent);
        if (!queue.isConflicted(parentKey)) {
          queue.removeConflict(parentKey);
          conflict = true;
        }
      }
      if (!conflict) {
        if (parents.length > 0) {
          rewriteParents(commit, parents);
        } else {
          rewriteEmpty(commit);
        }
        // Marks the commit as handled so that its children can be rewritten.
        queue.addConflict(key);
      }
      if (!deferSave)
        queue.clear();
    }
  }

  private void rewriteParents(@NotNull RevCommit commit, @NotNull RevCommit[] parents) {
    RevCommit[] filteredParents = filterParents(commit, parents);

    ObjectId[] parentIds = new ObjectId[filteredParents.length];
    boolean modified = false;
    for (int i = 0; i < filteredParents.length; i++) {
      RevCommit parent = filteredParents[i];
      ObjectKey parentKey = ObjectKey.fromNullable(parent);
      ObjectKey target = queue.mapOurs(parentKey);
      if (target != null) {
        parentIds[i] = target.getId();
        modified = true;
      } else {
        parentIds[i] = parent;
      }
    }
    // No parent was rewritten, so the commit is left unchanged.
    if (!modified)
      return;

    applyCommit(commit, filteredParents, parentIds);
  }

  private void rewriteEmpty(@NotNull RevCommit commit) {
    ObjectKey commitOurs = ObjectKey.fromNullable(commit);
    ObjectKey commitTheirs = queue.mapTheirs(commitOurs);
    if (commitTheirs == null)
      return;

    LogHolder.checkEquals(0, commit.getParentCount());

    RevCommit emptyCommit = createEmptyCommit(commit);
    // A root commit is given a new empty-tree parent that maps onto the commit's counterpart from
    // the other side.
    applyCommit(commit, new RevCommit[]{emptyCommit}, new ObjectId[]{commitTheirs.getId()});
  }

  @SneakyThrows
  private void applyCommit(@NotNull RevCommit commit, @NotNull RevCommit[] parents, @NotNull ObjectId[] parentObjectIds) {
    if (!deferSave) {
      queue.setMerging(true);
      queue.clear();
    }
    ObjectKey commitTree;
    try {
      if (skipHistory) {
        // With history skipped, the original tree is reused without merging.
        commitTree = ObjectKey.of(commit.getTree());
      } else {
        commitTree = buildCommit(commit, parents, parentObjectIds);
      }
      LogHolder.checkNotNull(commitTree);
    } catch (WrappedCodedException e) {
      // A coded error is a conflict of the commit's changes.
      conflicts = true;
      // Coded errors roll back only when saving is deferred; I/O and VCS errors always roll back.
      if (deferSave)
        rollback();
      throw e;
    } catch (IOException e) {
      rollback();
      throw VcsException.wrap(e);
    } catch (VcsException e) {
      rollback();
      throw e;
    }

    ObjectKey commitKey = ObjectKey.of(commit);
    recordCommit(commitKey, commit, parentObjectIds, commitTree);
  }

  private void recordCommit(@NotNull ObjectKey commitKey, @NotNull RevCommit commit,
                            @NotNull ObjectId[] parentObjectIds,
                            @NotNull ObjectKey commitTree) {
    ObjectKey modifiedCommitKey = createCommitWithTree(commit, parentObjectIds, commitTree);
    queue.recordMerge(commitKey, modifiedCommitKey);
    queue.addConflict(commitKey);
    queue.addConflict(modifiedCommitKey);
    queue.setMerging(false);
  }

  @NotNull
  private RevCommit[] filterParents(@NotNull RevCommit commit, @NotNull RevCommit[] parents) {
    if (parents.length <= 1)
      return parents;
    // The first parent is always kept; any later parent is dropped when the queue has a conflict
    // between it and the commit.
    List<RevCommit> result = new ArrayList<RevCommit>(1);
    result.add(parents[0]);
    for (int i = 1; i < parents.length; i++) {
      RevCommit parent = parents[i];
      if (!queue.hasConflictBetween(ObjectKey.fromNullable(commit.getId()), ObjectKey.of(parent))) {
        result.add(parent);
      }
    }
    return result.toArray(new RevCommit[0]);
  }

  @NotNull
  private ObjectKey buildCommit(@NotNull RevCommit commit,
                                @NotNull ObjectId[] parents, @NotNull ObjectId[] parents2) throws IOException, VcsException {
    List<ObjectKey> objects = new ArrayList<ObjectKey>();
    for (ObjectId parent : parents) {
      objects.add(ObjectKey.fromNullable(parent));
    }

    List<ObjectKey> objects2 = new ArrayList<ObjectKey>();
    for (ObjectId parent : parents2) {
      objects2.add(ObjectKey.fromNullable(parent));
    }

    return MergeCommitBuilder.mergeCommits(repository, commit, objects, objects2, logWriter);
  }

  @NotNull
  private ObjectKey createCommitWithTree(@NotNull RevCommit commit, @NotNull ObjectId[] parentObjectIds, @NotNull ObjectKey commitTree) {
    CommitBuilder modifiedCommit = GitUtils.toCommitBuilder(commit);
    modifiedCommit.setTreeId(commitTree.getId());
    modifiedCommit.setParentIds(parentObjectIds);
    ObjectKey commitKey = repository.insert(modifiedCommit);
    // The new commit is only reachable from the queue until HEAD moves, so it is pinned at once.
    keepAlive(commitKey);
    return commitKey;
  }

  public void keepAlive(@NotNull ObjectKey commit) {
    if (skipHistory)
      return;
    // Points HEAD at an artificial commit with the given commit as a parent, so the reflog keeps
    // that object reachable and safe from garbage collection.
    repository.updateRef(RefName.HEAD, new ArtificialCommit(ObjectKey.zero(), commit, new PersonIdent("prevent", "from@gc"), "Artificial commit to prevent from gc"));
  }

  private void keepAllAlive() {
    if (skipHistory)
      return;
    // Pins both the original and, when present, the rewritten commit of every handled entry.
    for (ObjectKey orig : queue.getConflicts()) {
      keepAlive(orig);
      ObjectKey mod = queue.mapOurs(orig);
      if (mod != null)
        keepAlive(mod);
    }
  }

  private RevCommit createEmptyCommit(@NotNull RevCommit commit) {
    // The root replacement takes its tree from the current HEAD.
    ObjectKey tree = GitUtils.resolveHead(repository);
    CommitBuilder commitBuilder = GitUtils.toCommitBuilder(commit);
    commitBuilder.setTreeId(tree.getId());
    commitBuilder.setParentIds(new ObjectId[0]);
    ObjectKey createdCommit = repository.insert(commitBuilder);
    return repository.loadCommit(createdCommit);
  }
}
