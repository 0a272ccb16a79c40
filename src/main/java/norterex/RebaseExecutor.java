package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;

/**
 * Rebases a branch onto a target, first by replaying commits through a merge state and, when that
 * throws, by a direct ref update.
 */
public class RebaseExecutor
{
  private final GitSvnRepository repository;
  private final FetchOptions repoAccess;

  public RebaseExecutor(GitSvnRepository repository, FetchOptions access)
  {
    this.repository = repository;
    this.repoAccess = access;
  }

  /**
   * A null branch means HEAD; target must not be null. Any WrappedCodedException from the replay
   * path switches to the ref-update path.
   */
  public void rebase(RefName branch, RefName target)
    throws VcsException
  {
    assert target != null;

    if (branch == null)
      branch = RefName.HEAD;

    try {
      rebaseByReplay(branch, target);
    }
    catch (WrappedCodedException ex) {
      LogHolder.getLogger().warn("Rebase with replace-commit failed: " + ex.getMessage() + "; trying to perform \"git rebase\"", ex);
      rebaseByGitCommand(branch, target);
    }
  }

  private void rebaseByGitCommand(RefName branch, RefName startPoint)
    throws VcsException
  {
    assert branch != null;
    assert startPoint != null;

    try {
      // the calls below may throw IOException without declaring it
      if (false) {
        throw (IOException) null;
      }
      // A null expected value is passed when the branch tip is not already in the target history;
      // otherwise the ref must currently equal the resolved target.
      ObjectKey expect = isRebaseNeeded(branch, startPoint) ? null : this.repository.resolveRef(startPoint);
      repoAccess.updateRef(repository, new GitTarget(branch), expect, repository.resolveRef(startPoint));
    }
    catch (IOException ioex) {
      throw VcsException.wrap(ioex);
    }
  }

  /**
   * Replays the branch commits missing from startPoint, or moves the branch straight to startPoint
   * when nothing needs replaying.
   */
  private void rebaseByReplay(RefName branch, RefName startPoint)
    throws WrappedCodedException
  {
    assert branch != null;
    assert startPoint != null;

    RevCommit branchPoint = GitUtils.parseCommit(repository, branch);
    RevCommit startCommit = GitUtils.parseCommit(repository, startPoint);

    MergeState result = planRebase(branchPoint, startCommit);

    if (result != null) {
      runReplay(result);
    }
    else {
      fastForward(branch, startPoint);
    }
  }

  @SneakyThrows
  private void runReplay(MergeState mergeState)
  {
    assert mergeState != null;

    HistoryRewriter replayer = new HistoryRewriter(repository, mergeState, repoAccess);
    replayer.doRun(new MergeResolver(repository, repoAccess, null));
    replayer.setDeferSave(true);
    replayer.run(OperationProgressListener.NONE);
  }

  /**
   * Resets the index before checkout so the working copy moves to the resolved target commit.
   */
  private void fastForward(RefName branch, RefName branchPoint)
  {
    assert branch != null;
    assert branchPoint != null;

    // branch is behind, simple checkout will do
    ObjectKey branchPointId = repository.resolveRef(branchPoint);

    repoAccess.resetIndex(repository);
    WorkingCopy.checkout(repository, branch, new GitTarget(branchPointId), repoAccess);
  }

  private MergeState planRebase(RevCommit branchPoint, RevCommit startPoint)
  {
    assert branchPoint != null;
    assert startPoint != null;

    // The walk is disposed in finally so it is released even when planning throws.
    RevWalk walk = new RevWalk(repository.getGitRepository());

    try {
      return planRebaseWalk(branchPoint, startPoint, walk);
    }
    finally {
      walk.dispose();
    }
  }

  /**
   * Walks back from the branch tip and collects commits until the first one also reachable from
   * startPoint; those collected form the replay list, newest first.
   */
  private MergeState planRebaseWalk(RevCommit branchPoint, RevCommit startPoint, RevWalk walk)
  {
    assert branchPoint != null;
    assert startPoint != null;
    assert walk != null;

    List<RevCommit> baseList = GitUtils.listCommits(repository, startPoint);

    RevCommit lastCommon = null;
    List<RevCommit> replayList = new ArrayList<>();

    EntryIterator iter = GitUtils.newCommitWalk(walk, branchPoint);

    while (iter.hasNext()) {
      RevCommit commit = (RevCommit)iter.next();
      if (containsCommit(baseList, commit)) {
        lastCommon = commit;
        break;
      }
      replayList.add(commit);
    }

    // With no common commit the whole base list is kept; otherwise only entries before the common
    // commit remain.
    List<RevCommit> tailList = truncateBefore(baseList, lastCommon);
    return planRebaseLists(replayList, tailList, lastCommon);
  }

  /**
   * Returns null when there is nothing to replay, which makes the caller fast-forward instead.
   */
  private MergeState planRebaseLists(List<RevCommit> replayList, List<RevCommit> baseList, RevCommit lastCommon)
  {
    assert replayList != null;
    assert baseList != null;

    MergeState replayState = newReplayState();

    if (isEmptyList(replayList))
      return null;

    RevCommit lastCommit = LogHolder.checkNotNull((RevCommit)lastElement(replayList));
    // A root commit has no parent to pair with, so tree-equal pairing is skipped for it.
    boolean initialCommit = hasNoParents(lastCommit);

    if (!initialCommit) {
      replayPairs(replayList, baseList, replayState);
      // If every commit paired off by equal trees, no replay is needed.
      if (isEmptyList(replayList))
        return null;
      lastCommit = LogHolder.checkNotNull((RevCommit)lastElement(replayList));
    }

    RevCommit prefix = replayList.get(0);

    // With an empty base list the common commit stands in; checkNotNull fails if that is also
    // null.
    RevCommit toReplace = LogHolder.checkNotNull((baseList.size() == 0) ? lastCommon : baseList.get(0));
    setupReplay(replayState, baseList, prefix);
    replayCommit(lastCommit, toReplace, replayState);
    recordResolutions(replayState, replayList, baseList);
    return replayState;
  }

  /**
   * Pops matching tails from both lists while their trees are equal, recording each pair, and
   * stops at the first difference or an empty list.
   */
  private void replayPairs(List<RevCommit> replayList, List<RevCommit> baseList, MergeState mergeState)
  {
    assert replayList != null;
    assert baseList != null;

    for (;;) {
      RevCommit lastOut = (RevCommit)lastElement(replayList);
      RevCommit lastIn = (RevCommit)lastElement(baseList);

      if (lastOut == null) break;  if (lastIn == null) break;  if (!sameTree(lastOut, lastIn)) break;

      mapCommit(mergeState, lastOut, lastIn);
      replayList.remove(lastOut);
      baseList.remove(lastIn);
    }
  }

  private void recordDropped(MergeState mergeState, List<RevCommit> commits)
  {
    assert mergeState != null;
    assert commits != null;

    for (RevCommit commit : commits) {
      mergeState.addConflict(ObjectKey.fromNullable(commit));
    }
  }

  /**
   * Records every source against every target, so the cost is the product of both list sizes.
   */
  private void recordResolutions(MergeState mergeState, List<RevCommit> sourceList, List<RevCommit> targetList)
  {
    assert mergeState != null;
    assert sourceList != null;
    assert targetList != null;

    for (RevCommit source : sourceList) {
      ObjectKey sourceKey = ObjectKey.of(source.getId());

      for (RevCommit target : targetList) {
        mergeState.recordResolution(sourceKey, ObjectKey.of(target.getId()));
      }
    }
  }

  private boolean isEmptyList(List<RevCommit> list)
  {
    assert list != null;

    return list.size() == 0;
  }

  private MergeState newReplayState()
  {
    ReplayState replayState = new ReplayState();

    if (replayState == null) throw new IllegalStateException("@NotNull method must not return null");
    return replayState;
  }

  private void setupReplay(MergeState mergeState, List<RevCommit> baseList, RevCommit prefix)
  {
    assert mergeState != null;
    assert baseList != null;
    assert prefix != null;

    recordDropped(mergeState, baseList);
    mergeState.setRef(repository.getRefTarget(RefName.HEAD));
    mergeState.removeConflict(ObjectKey.fromNullable(prefix));
  }

  /**
   * For a commit with a parent the parent is mapped onto head; a root commit is mapped by itself
   * through the reverse map.
   */
  private void replayCommit(RevCommit tail, RevCommit head, MergeState mergeState)
  {
    assert tail != null;
    assert head != null;
    assert mergeState != null;

    if (!hasNoParents(tail)) {
      mapCommit(mergeState, tail.getParent(0), head);
    }
    else mapCommitWithTree(mergeState, tail, head);
  }

  /**
   * True when the oldest commit listed for the branch is not in the target's list; checkNotNull
   * fails on an empty branch list.
   */
  private boolean isRebaseNeeded(RefName branch, RefName startPoint)
  {
    RevCommit branchPoint = GitUtils.parseCommit(repository, branch);

    List<RevCommit> branchList = GitUtils.listCommits(repository, branchPoint);

    RevCommit last = LogHolder.checkNotNull((RevCommit)lastElement(branchList));

    RevCommit baseCommit = GitUtils.parseCommit(repository, startPoint);

    List<RevCommit> baseList = GitUtils.listCommits(repository, baseCommit);

    return !containsCommit(baseList, last);
  }

  private boolean hasNoParents(RevCommit commit)
  {
    assert commit != null;

    return commit.getParentCount() == 0;
  }

  private void mapCommit(MergeState mergeState, RevCommit tail, RevCommit head)
  {
    assert mergeState != null;
    assert tail != null;
    assert head != null;

    mergeState.recordMerge(ObjectKey.fromNullable(tail.getId()), ObjectKey.fromNullable(head.getId()));
  }

  private void mapCommitWithTree(MergeState mergeState, RevCommit tail, RevCommit head)
  {
    assert mergeState != null;
    assert tail != null;
    assert head != null;

    mergeState.recordConflict(ObjectKey.fromNullable(tail.getId()), ObjectKey.fromNullable(head.getId()));
  }

  /**
   * Returns a subList view, so later removals through it change the backing list.
   */
  private List<RevCommit> truncateBefore(List<RevCommit> list, RevCommit lastCommon)
  {
    assert list != null;
    if (lastCommon == null) {
      if (list == null) throw new IllegalStateException("@NotNull method must not return null");  return list;
    }

    int lastIndex = indexOfCommit(list, lastCommon);
    if (lastIndex == -1) {
      if (list == null) throw new IllegalStateException("@NotNull method must not return null");  return list;
    }

    List<RevCommit> result = list.subList(0, lastIndex);
    if (result == null) throw new IllegalStateException("@NotNull method must not return null");
    return result;
  }

  private int indexOfCommit(List<RevCommit> list, RevCommit commit)
  {
    assert list != null;
    assert commit != null;

    for (int i = 0; i < list.size(); i++) {
      if (sameId(list.get(i), commit)) {
        return i;
      }
    }
    return -1;
  }

  private boolean containsCommit(List<RevCommit> list, RevCommit commit)
  {
    assert list != null;
    assert commit != null;

    for (RevCommit curr : list) {
      if (sameId(curr, commit)) {
        return true;
      }
    }
    return false;
  }

  private boolean sameId(RevCommit co1, RevCommit co2)
  {
    assert co1 != null;
    assert co2 != null;

    return co1.getId().equals(co2.getId());
  }

  private boolean sameTree(RevCommit co1, RevCommit co2)
  {
    assert co1 != null;
    assert co2 != null;

    return co1.getTree().getId().equals(co2.getTree().getId());
  }

  private Object lastElement(List<RevCommit> list)
  {
    assert list != null;

    return (list.size() == 0) ? null : list.get(list.size() - 1);
  }
}
