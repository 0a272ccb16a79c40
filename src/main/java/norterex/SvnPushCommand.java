package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pushes the commits of a Git ref to SVN, one SVN commit each. It can create the target branch
 * first, and can fetch the result back and move local refs onto it.
 */
public class SvnPushCommand extends AbstractGitOperation {
    @NotNull
    private final FetchOptions rebaseSession;
    private RefName remoteBranch;
    private SvnRemote branchContext;
    private SvnBranchBinding localBranch;
    private boolean keepHistory;
    private boolean fetched;
    private CommitConsumer commitListener;
    private SvnBranchBinding upstreamBranch;
    private boolean overwrite;
    private String branchName;
    private boolean conflicted;
    private boolean replaceExisting;
    private boolean externalsEnabled;
    private boolean useRebase;
    private boolean pushEnabled;
    private RepositoryType notifier;
    private boolean fetchCompleted;
    private Collection ignoredPaths;
    private int maxCommits;
    private PropertyProvider revisionOption;
    private boolean keepExternals;
    private IdentityProvider mergeMode;
    private boolean autoMerge;
    private boolean externalsFlag;
    private CommitList fetchedCommits;
    private boolean skipExternals;

    public SvnPushCommand(@NotNull GitSvnRepository repository, @NotNull FetchOptions rebaseSession) {
        super(repository);
        this.rebaseSession = rebaseSession;
    }

    @Override
    public void doRun(@NotNull OperationProgressListener listener) {
        // The listener is told once, after the whole push, with the final remote head and
        // revision.
        CommitChain chain = pushBranch(listener);
        if (commitListener != null) {
            ObjectKey key = ObjectKey.fromNullable(chain.remoteHead.getId());
            commitListener.onEntry(branchContext.getSvnSource(), remoteBranch, key, 0L, true, localBranch, chain.revision, false, false);
        }
    }

    @Override
    protected void beforeRun() {
        // Rules: a ref must be set; creating a branch needs a target binding; a skip count needs
        // rebasing; following merges needs rebasing.
        LogHolder.checkNotNull(remoteBranch);
        if (conflicted) {
            LogHolder.checkNotNull(upstreamBranch);
        }
        LogHolder.checkNotNull(rebaseSession);
        if (!useRebase) {
            LogHolder.checkEquals(0, maxCommits);
        }
        if (externalsEnabled) {
            LogHolder.check(useRebase);
        }
    }

    @Override
    protected void onInit() {
        setKeepHistory(true);
        setFetched(false);
        setUpstreamBranch(null);
        setOverwrite(false);
        setCommitApplier(null);
        setConflicted(false);
        setReplaceExisting(false);
        setExternalsEnabled(false);
        setRepositoryType(null);
        setFetchCompleted(false);
        setMaxCommits(0);
        setRevisionOption(PropertyProvider.DEFAULT);
        setKeepExternals(true);
        setMergeMode(IdentityProvider.DEFAULT);
        setAutoMerge(true);
        setPushEnabled(true);
        setBranchName(null);
        setExternalsFlag(true);
        setFetchedCommits(null);
        setSkipExternals(true);
    }

    /**
     * This writes the same field as setRef. Several setter pairs below also share a field, so the
     * last call wins.
     */
    public void setRemoteBranch(RefName remoteBranch) {
        this.remoteBranch = remoteBranch;
    }

    /**
     * The Git ref whose commits are pushed.
     */
    public void setRef(@NotNull RefName ref) {
        this.remoteBranch = ref;
    }

    /**
     * The SVN branch that the ref is pushed to.
     */
    public void setBinding(SvnBranchBinding binding) {
        this.upstreamBranch = binding;
    }

    /**
     * A forced push overwrites what the target branch holds.
     */
    public void setForce(boolean force) {
        this.overwrite = force;
    }

    /**
     * Whether the push may create a new SVN branch for the ref.
     */
    public void setAllowNew(boolean allowNew) {
        this.conflicted = allowNew;
    }

    /**
     * Whether a branch may be created from HEAD: RefPushOperation checks that itself
     * (validateHeadUsage), so the command keeps nothing of it. The local ref and HEAD are moved
     * onto the pushed commits as onInit sets it (pushEnabled).
     */
    public void setAllowHead(boolean allowHead) {
    }

    /**
     * Paths that the push leaves out.
     */
    public void setExclusions(Collection exclusions) {
        this.ignoredPaths = exclusions;
    }

    /**
     * Rebasing the local commits onto the pushed ones; required by setFollowTags and by a skip
     * count.
     */
    public void setTagsFlag(boolean tagsFlag) {
        this.useRebase = tagsFlag;
    }

    /**
     * Following merged commits of other branches, as merge info and extra parents; only valid
     * with setTagsFlag.
     */
    public void setFollowTags(boolean followTags) {
        this.externalsEnabled = followTags;
    }

    /**
     * Whether merges of other branches are recorded when they are followed.
     */
    public void setAllowTags(boolean allowTags) {
        this.externalsFlag = allowTags;
    }

    /**
     * Externals are kept as they are when the pushed commits are fetched back.
     */
    public void setPruneFlag(boolean pruneFlag) {
        this.keepExternals = pruneFlag;
    }

    /**
     * Whether the externals of the pushed commits are left out of the commits.
     */
    public void setSkipTags(boolean skipTags) {
        this.skipExternals = skipTags;
    }

    /**
     * Skips checking that the remote is still the same repository, when a fetch has just done so.
     */
    public void setSkipRemoteCheck(boolean skipRemoteCheck) {
        this.fetchCompleted = skipRemoteCheck;
    }

    /**
     * The provider of the revision properties of the commits.
     */
    public void setMode(PropertyProvider mode) {
        this.revisionOption = mode;
    }

    /**
     * The authors' identities that the fetch after the push uses.
     */
    public void setPolicy(IdentityProvider policy) {
        this.mergeMode = policy;
    }

    /**
     * The number of commits to skip; only valid with rebasing.
     */
    public void setSkip(int skip) {
        this.maxCommits = skip;
    }

    /**
     * The message of the commit that creates a tag, instead of the one built from the revision.
     */
    public void setTagMessage(String tagMessage) {
        this.branchName = tagMessage;
    }

    /**
     * Where the commits that others pushed meanwhile are collected.
     */
    public void setTrace(CommitList trace) {
        this.fetchedCommits = trace;
    }

    public void setKeepHistory(boolean keepHistory) {
        this.keepHistory = keepHistory;
    }

    public void setAutoMerge(boolean autoMerge) {
        this.autoMerge = autoMerge;
    }

    public boolean isAutoMerge() {
        return this.autoMerge;
    }

    public void setUpstreamBranch(SvnBranchBinding upstreamBranch) {
        this.upstreamBranch = upstreamBranch;
    }

    public void setFetched(boolean fetched) {
        this.fetched = fetched;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void setCommitApplier(CommitConsumer commitListener) {
        this.commitListener = commitListener;
    }

    public void setConflicted(boolean conflicted) {
        this.conflicted = conflicted;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public void setUseRebase(boolean useRebase) {
        this.useRebase = useRebase;
    }

    public void setExternalsEnabled(boolean externalsEnabled) {
        this.externalsEnabled = externalsEnabled;
    }

    public void setRepositoryType(RepositoryType notifier) {
        this.notifier = notifier;
    }

    public void setFetchCompleted(boolean fetchCompleted) {
        this.fetchCompleted = fetchCompleted;
    }

    public void setIgnoredPaths(Collection ignoredPaths) {
        this.ignoredPaths = ignoredPaths;
    }

    public void setMaxCommits(int maxCommits) {
        this.maxCommits = maxCommits;
    }

    public void setKeepExternals(boolean keepExternals) {
        this.keepExternals = keepExternals;
    }

    public void setMergeMode(IdentityProvider mergeMode) {
        this.mergeMode = mergeMode;
    }

    public void setRevisionOption(PropertyProvider revisionOption) {
        this.revisionOption = revisionOption;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setExternalsFlag(boolean externalsFlag) {
        this.externalsFlag = externalsFlag;
    }

    public void setFetchedCommits(CommitList fetchedCommits) {
        this.fetchedCommits = fetchedCommits;
    }

    public void setSkipExternals(boolean skipExternals) {
        this.skipExternals = skipExternals;
    }

    public CommitList getFetchedCommits() {
        return this.fetchedCommits;
    }

    @NotNull
    @SneakyThrows
    private CommitChain pushBranch(@NotNull OperationProgressListener listener) {
        // HEAD is captured before any rebase preparation, so restoreIfNeeded can put it back after
        // success or failure.
        GitTarget target = this.repository.resolveTarget(RefName.HEAD);
        if (!this.fetched && !this.repository.isPrepared())
            prepareRebase();
        CommitChain chain = collectChain(remoteBranch);
        // The snapshot and UUID checks need branchContext, which collectChain assigns. That is why
        // they come after it.
        if (this.repository.isSnapshot(branchContext.getSvnSource()))
            throw new VcsException("The repository is \"snapshot\", unable to push");
        if (!this.fetchCompleted)
            verifyRemoteUuid();
        try {
            CommitChain result = pushChain(chain, listener);
            restoreIfNeeded(target);
            return result;
        } catch (CancelException e) {
            throw e;
        } catch (VcsException e) {
            restoreIfNeeded(target);
            throw e;
        }
    }

    private void restoreIfNeeded(GitTarget target) throws VcsException {
        if (isAutoMerge() && target.isRestorable()) {
            restoreHead(target);
        }
    }

    @NotNull
    private CommitChain collectChain(@NotNull RefName ref) {
        BranchConfig branchConfig = this.repository.getBranchConfig(ref);
        List<RevCommit> list = new ArrayList<RevCommit>();
        EntryIterator iterator = branchConfig.commits();
        while (iterator.hasNext()) {
            RevCommit commit = (RevCommit) iterator.next();
            if (commit == null)
                break;
            list.add(commit);
        }
        RevCommit remoteCommit;
        long revision;
        // When the history is all local, the remote comes from the repository type, which must be
        // set. The revision is the last one fetched, and there is no bound branch.
        if (branchConfig.isLocalOnly()) {
            remoteCommit = null;
            LogHolder.checkNotNullMessage(this.notifier,
                    "All history consists of local commits, don't know remoteId and branch where to send commits.");
            resolveFromHistory();
            revision = branchContext.getLastFetchedRevision();
        } else {
            remoteCommit = branchConfig.getRemoteCommit();
            // Both must still be unset here: bindBranch is the first to assign them. onInit does
            // not reset them.
            LogHolder.checkNull(branchContext);
            LogHolder.checkNull(localBranch);
            bindBranch(branchConfig, (list.size() != 0));
            revision = branchConfig.getRevision();
        }
        return new CommitChain(list, this.maxCommits, remoteCommit, remoteCommit, revision, false, -1L,
                createConflictHandler());
    }

    private void verifyRemoteUuid() throws VcsException {
        branchContext.verifyUuid();
    }

    private void restoreHead(@NotNull GitTarget target) throws VcsException {
        try {
            this.rebaseSession.restore(this.repository, target, true);
            WorkingCopy.updateRef(this.repository, RefName.HEAD, target);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        }
    }

    private void prepareRebase() {
        this.rebaseSession.prepare(this.repository);
    }

    private void resolveFromHistory() {
        Remote remote = this.repository.getRemoteRegistry().find(this.notifier);
        branchContext = this.repository.getSvnRemote(remote);
        localBranch = null;
    }

    private void bindBranch(@NotNull BranchConfig branchConfig, boolean hasCommits) {
        Remote remote = branchConfig.getRemote();
        branchContext = this.repository.getSvnRemote(remote);
        localBranch = LogHolder.checkNotNull(branchConfig.getBranchBinding());
        // An upstream that differs from the bound branch, with no local commits to send, forces
        // branch creation. A separate empty commit is then the only way the new branch gets a
        // revision. An upstream equal to the bound branch, without replaceExisting, means no
        // branch is created, so the upstream is dropped.
        if (upstreamBranch != null && !localBranch.equals(upstreamBranch) && !hasCommits) {
            conflicted = true;
        } else if (localBranch.equals(upstreamBranch) && !replaceExisting) {
            upstreamBranch = null;
            conflicted = false;
        }
    }

    @NotNull
    protected CommitChain pushChain(@NotNull CommitChain chain, @NotNull OperationProgressListener listener) throws FlaggedException {
        if (isConflictedWithUpstream()) {
            chain = createBranchCommit(chain, listener);
        }
        while (chain.hasNextCommit()) {
            chain = pushCommit(chain, listener);
        }
        if (isAutoMerge()) {
            ObjectKey key = ObjectKey.fromNullable(chain.remoteHead);
            applyMerge(chain.lastPushed, chain.commits, chain.mergeState, key, false);
            List<RevCommit> list = collectFetchedCommits(this.repository, remoteBranch);
            chain = new CommitChain(list, this.maxCommits, chain.remoteHead, chain.lastPushed, chain.revision, false,
                    chain.pushedRevision, chain.mergeState);
        }
        return chain;
    }

    @NotNull
    @SneakyThrows
    private CommitChain pushCommit(@NotNull CommitChain chain, @NotNull OperationProgressListener listener) throws FlaggedException {
        listener.checkCanceled();
        RevCommit commit = chain.nextCommit();
        CommitChain chain3 = applyPendingCommit(chain, commit, commitMessage(commit), listener);
        CommitChain chain2;
        if (isAutoMerge()) {
            chain2 = finishChain(chain3, true);
        } else {
            // -1 means the operation committed no revision. In that case no metadata is written
            // and the chain keeps its old revision.
            if (chain3.pushedRevision != -1L) {
                // Without auto-merge nothing is fetched back, so the local commit itself is
                // recorded as the one holding the new revision.
                ObjectKey key = ObjectKey.of(commit);
                String path = localBranch.getPath();
                SvnUrl url = branchContext.getLocation().getRoot().resolve(path, false);
                CommitMetadata metadata = new CommitMetadata(url, chain3.pushedRevision, branchContext.getRepositoryId());
                this.repository.getMetadata().put(key, metadata);
                this.repository.getMetadata().putRevision(
                        branchContext.getRepositoryId(),
                        localBranch.getRef().getName(), chain3.pushedRevision, key);
                branchContext.ensureFetchedUpTo(chain3.pushedRevision);
            }
            chain2 = new CommitChain(chain3.commits, chain3.maxCommits, commit, commit, (chain3.pushedRevision == -1L)
                    ? chain3.revision : chain3.pushedRevision, false, chain3.pushedRevision, chain3.mergeState);
        }
        return chain2;
    }

    @NotNull
    private CommitChain applyPendingCommit(@NotNull CommitChain commitChain, @NotNull RevCommit commit,
            @NotNull String commitMessage,
            @NotNull OperationProgressListener listener) throws FlaggedException {
        // lastPushed is null when the history is all local and nothing was sent yet. The first
        // commit is then sent against a null parent tree.
        ObjectKey key = treeKey(commitChain.lastPushed);
        ObjectKey key2 = treeKey(commit);
        if (this.externalsEnabled &&
                isMergeCommit(commit)) {
            checkForForeignCommits(commit);
        }
        ExternalsInfo externals = getExternalsInfo(commit);
        long pushed;
        try {
            pushed = runCommit(key, key2, listener, commitMessage, commitChain.revision,
                    externals);
        } catch (FlaggedException e) {
            // Before the failure propagates, the local ref is moved onto what was pushed earlier
            // in this run. This happens only if something was pushed (lastPushed is set).
            if (isAutoMerge()) {
                ObjectKey key3 = ObjectKey.fromNullable(commitChain.remoteHead);
                if (commitChain.lastPushed != null) {
                    applyMerge(commitChain.lastPushed, commitChain.commits, commitChain.mergeState, key3, false);
                }
                collectFetchedCommits(this.repository, remoteBranch);
            }
            throw e;
        }
        // The chain drops the last element of its list once that commit is sent, so the list
        // shrinks by one per pushed commit. lastPushed becomes the commit just sent, while
        // revision stays the base revision.
        return new CommitChain(commitChain.commits.subList(0, commitChain.commits.size() - 1),
                this.maxCommits, commitChain.remoteHead, commit, commitChain.revision, (externals != null),
                pushed, commitChain.mergeState);
    }

    @SneakyThrows
    private void checkForForeignCommits(@NotNull RevCommit commit) {
        CommitList fetched = getFetchedCommits();
        if (fetched == null) {
            return;
        }
        List<RevCommit> list2 = fetched.getCommits();
        // A merge commit is refused if any commit that others pushed meanwhile is among its
        // ancestors. The check walks the full ancestry of the merge.
        if (list2.size() > 0 &&
                containsCommit(commit, list2)) {
            throw new VcsException(
                    "Unable to send merge commit " +
                            commit.getName() +
                            " to the SVN repository. While sending we've fetched commits that were done by someone else: " +
                            fetched + ". Please review fetched changes and retry.");
        }
    }

    @SneakyThrows
    private boolean containsCommit(@NotNull RevCommit commit, @NotNull List<RevCommit> list) {
        RevWalk revWalk = new RevWalk(this.repository.getGitRepository());
        try {
            revWalk.reset();
            revWalk.markStart(revWalk.lookupCommit(commit.getId()));
            revWalk.setRevFilter(RevFilter.ALL);
            for (RevCommit commit2 : revWalk) {
                if (list.contains(commit2))
                    return true;
            }
            return false;
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            revWalk.dispose();
        }
    }

    @Nullable
    private ObjectKey treeKey(RevCommit commit) {
        // A null commit gives a null key, meaning no parent tree.
        return (commit != null) ? ObjectKey.fromNullable(commit.getTree()) : null;
    }

    @NotNull
    private String commitMessage(@NotNull RevCommit commit) {
        // Trailing line endings are stripped before the message goes to SVN.
        return EolUtils.stripLineEnding(GitUtils.getCommitMessage(commit));
    }

    private boolean isConflictedWithUpstream() {
        return this.conflicted && isUpstreamDifferent();
    }

    private ExternalsInfo getExternalsInfo(@NotNull RevCommit commit) {
        if (!this.externalsEnabled)
            return null;
        MergeInfoResolver resolver = new MergeInfoResolver(this.repository, branchContext, localBranch,
                ObjectKey.fromNullable(commit));
        resolver.setMergeEnabled(this.externalsFlag);
        return resolver.getMergeInfo();
    }

    private boolean isUpstreamDifferent() {
        return !upstreamBranch.equals(localBranch) || replaceExisting;
    }

    @NotNull
    @SneakyThrows
    private CommitChain createBranchCommit(@NotNull CommitChain commitChain, @NotNull OperationProgressListener listener) throws FlaggedException {
        listener.checkCanceled();
        String commitMessage = describeBranch(commitChain.revision);
        // Both trees are empty, so the commit carries no content change and only creates the
        // branch. A result of -1 means no revision was made, which is an error here.
        long pushed = runCommit(ObjectKey.empty(), ObjectKey.empty(), listener, commitMessage, commitChain.revision, null);
        LogHolder.checkState((pushed != -1L), "Unable to create a the branch in separate commit");
        CommitChain chain = new CommitChain(commitChain.commits, this.maxCommits, commitChain.remoteHead, commitChain.remoteHead,
                commitChain.revision, false, pushed, commitChain.mergeState);
        if (isAutoMerge()) {
            // With updateRefs false, the fetch after the branch-creating commit moves no local
            // refs, since no local commit was sent yet.
            chain = finishChain(chain, false);
        } else {
            branchContext.ensureFetchedUpTo(chain.pushedRevision);
            RefName ref = localBranch.getRef();
            ObjectKey key = this.repository.findRef(ref);
            if (key != null)
                this.repository.getMetadata().putRevision(branchContext.getRepositoryId(),
                        ref.getName(), pushed, key);
        }
        return chain;
    }

    @NotNull
    private String describeBranch(long revision) {
        // A message set through setTagMessage always wins over the built description.
        return this.branchName != null ? this.branchName : buildDescription(revision);
    }

    @NotNull
    private String buildDescription(long revision) {
        StringBuilder builder = new StringBuilder();
        if (this.replaceExisting) {
            builder.append("Created or replaced");
        } else {
            builder.append("Created");
        }
        builder.append(" branch /");
        builder.append(this.upstreamBranch.getPath());
        if (this.localBranch != null) {
            builder.append(" from /").append(this.localBranch.getPath());
            // For example, "Created branch /branches/x from /trunk:42". The ":42" is left out when
            // the revision is -1, and the "from" part is left out when there is no bound branch.
            if (revision != -1L) {
                builder.append(':').append(revision);
            }
        }
        return builder.toString();
    }

    @NotNull
    private CommitChain finishChain(@NotNull CommitChain chain, boolean updateRefs) {
        CommitChain chain2 = prepareFetched(chain);
        if (hasFetchedCommits())
            recordFetchedCommits(chain, chain2);
        return buildFinalChain(chain, chain2, updateRefs);
    }

    private boolean hasFetchedCommits() {
        return (getFetchedCommits() != null);
    }

    /**
     * Nothing is recorded when the fetch gave no head, or when the head did not move.
     */
    private void recordFetchedCommits(@NotNull CommitChain chain, @NotNull CommitChain after) {
        RevCommit left = chain.remoteHead;
        RevCommit right = after.remoteHead;
        long revision = after.pushedRevision;
        if (right == null)
            return;
        if (left != null && left.getId().equals(right.getId()))
            return;
        markFetchedBetween(left, right, revision);
    }

    /**
     * Walks back from the new remote head until the old one is reached. If left is null or never
     * met, the whole history is walked. A commit counts as fetched from others when it has SVN
     * metadata with a revision other than the one just pushed.
     */
    private void markFetchedBetween(@Nullable RevCommit left, @NotNull RevCommit right,
            final long revision) {
        RevWalk revWalk = new RevWalk(this.repository.getGitRepository());
        try {
            EntryIterator iterator = GitUtils.newCommitWalk(revWalk, right);
            while (iterator.hasNext()) {
                RevCommit commit = (RevCommit) iterator.next();
                if (commit == null)
                    return;
                if (left != null && left.getId().equals(commit.getId()))
                    return;
                CommitMetadata metadata = this.repository.getMetadata().get(
                        ObjectKey.of(commit));
                if (metadata != null && metadata.getRevision() != revision)
                    addFetchedCommit(commit);
            }
        } finally {
            revWalk.dispose();
        }
    }

    private void addFetchedCommit(@NotNull RevCommit commit) {
        CommitList list = getFetchedCommits();
        if (list != null)
            list.add(commit);
    }

    @NotNull
    private CommitChain buildFinalChain(@NotNull CommitChain initial, CommitChain afterPush, final boolean shouldUpdateRefs) {
        List<RevCommit> list;
        if (requiresCommit(initial, afterPush) && shouldUpdateRefs) {
            ObjectKey key = ObjectKey.of(afterPush.remoteHead.getId());
            applyMerge(afterPush.lastPushed, afterPush.commits, afterPush.mergeState,
                    key, !afterPush.isPushed());
            list = collectFetchedCommits(this.repository, remoteBranch);
            return new CommitChain(list, this.maxCommits, afterPush.remoteHead, afterPush.remoteHead,
                    afterPush.revision, false, afterPush.pushedRevision,
                    createConflictHandler());
        } else {
            list = afterPush.commits;
            return new CommitChain(list, this.maxCommits, afterPush.remoteHead, afterPush.lastPushed,
                    afterPush.revision, false, afterPush.pushedRevision, afterPush.mergeState);
        }
    }

    @NotNull
    private ConflictHandler createConflictHandler() {
        return new DefaultConflictHandler(
                this.repository);
    }

    /**
     * Returns true when the local commits must be moved onto the fetched head. It returns false
     * only when both sides are root commits, or when the fetched commit has the same single parent
     * base and the same tree as the local commit. Even then it returns true if the next commit to
     * send is a merge.
     */
    private boolean requiresCommit(@NotNull CommitChain before, @NotNull CommitChain afterPush) {
        RevCommit[] beforeParents = parentsOf(before.lastPushed);
        // The base is the old remote head, or else the single parent of the last pushed commit, or
        // else null.
        ObjectId localHead = pickBase(beforeParents, before.remoteHead);
        if (afterPush.hasExternals) {
            return true;
        }
        if (!afterPush.isPushed()) {
            return true;
        }
        RevCommit[] afterParents = parentsOf(afterPush.remoteHead);
        if (beforeParents.length == 0 && afterParents.length == 0) {
            return false;
        }
        if (beforeParents.length == 1 &&
                afterParents.length == 1 &&
                afterParents[0].equals(localHead) &&
                afterPush.lastPushed.getTree().equals(afterPush.remoteHead.getTree())) {
            if (afterPush.hasNextCommit() && isMergeCommit(afterPush.nextCommit()))
                return true;
            return false;
        }
        return true;
    }

    private ObjectId pickBase(@NotNull RevCommit[] beforeParents, RevCommit localHead) {
        return (localHead != null) ? localHead
                : (beforeParents.length == 1) ? beforeParents[0] : null;
    }

    @SneakyThrows
    private void updateRefs(@Nullable RevCommit expectedBase, @NotNull ObjectKey localKey) {
        ObjectKey expectedKey = (expectedBase == null) ? null : ObjectKey.fromNullable(expectedBase);
        try {
            this.rebaseSession.prepare(this.repository);
            // For any ref other than the HEAD constant, HEAD is first put on that ref's commit so
            // the rebase works on the pushed branch.
            if (this.remoteBranch != RefName.HEAD) {
                this.rebaseSession.restore(this.repository,
                        new GitTarget(this.repository.resolveRef(this.remoteBranch)),
                        true);
            }
            // If HEAD is already at the fetched commit, this returns before the ref move at the
            // end, so nothing is rebased or moved.
            if (this.repository.resolveRef(RefName.HEAD).equals(localKey)) {
                return;
            }
            this.rebaseSession.rebase(this.repository, null, expectedKey, localKey);
        } catch (WrappedCodedException e) {
            abortRebase();
            throw e;
        } catch (IOException e2) {
            throw VcsException.wrap(e2);
        }
        if (this.remoteBranch != RefName.HEAD) {
            WorkingCopy.moveRef(this.repository, this.remoteBranch,
                    this.repository.resolveRef(RefName.HEAD), false);
        }
    }

    private void abortRebase() {
        try {
            this.rebaseSession.abort(this.repository);
        } catch (IOException e) {
            // A failed abort is only logged, so the original exception still propagates.
            LogHolder.getLogger().error(
                    "Unable to abort rebase", e);
        }
    }

    private void applyMerge(@NotNull RevCommit lastPushedCommit,
            List<RevCommit> parentCommits, @NotNull MergeState mergeState,
            @Nullable ObjectKey localCommit, boolean pushed) {
        // With no fetched commit, or with pushEnabled off, local refs and HEAD are left untouched.
        if (localCommit == null || !this.pushEnabled) {
            return;
        }
        if (this.useRebase) {
            replayLocal(localCommit, parentCommits, mergeState);
        } else {
            updateRefs(lastPushedCommit, localCommit);
        }
    }

    @SneakyThrows
    private void replayLocal(@NotNull ObjectKey localCommit, List<RevCommit> parentCommits,
            MergeState mergeState) {
        // The last remaining commit is mapped onto the fetched commit: a root commit directly,
        // otherwise through its first parent. The rewriter then replays everything built on it.
        if (parentCommits.size() != 0) {
            RevCommit commit = parentCommits.get(parentCommits.size() - 1);
            if (commit.getParentCount() == 0) {
                ObjectKey key2 = ObjectKey.of(commit);
                mergeState.mapRoot(key2, localCommit);
                mergeState.markRewritten(key2);
            } else {
                ObjectKey key = ObjectKey.fromNullable(parentsOf(commit)[0]);
                mergeState.map(key, localCommit);
                mergeState.markRewritten(key);
            }
        }
        // Refs whose commit is not mapped stay where they are; refs on mapped commits are
        // rewritten with the history.
        for (RefName ref : this.repository.getRefs()) {
            ObjectKey localKey = this.repository.resolveRef(ref);
            if (mergeState.getMapping(localKey) == null) {
                mergeState.keep(localKey);
            } else {
                mergeState.markRewritten(localKey);
            }
        }
        HistoryRewriter rewriter = new HistoryRewriter(
                this.repository, mergeState, this.rebaseSession);
        rewriter.setRewriteRefs(true);
        rewriter.setMergeResolver(new MergeResolver(this.repository,
                this.rebaseSession, this.ignoredPaths));
        rewriter.run(OperationProgressListener.NONE);
        if (rewriter.getResult().hasConflicts()) {
            throw new VcsException(
                    "The received commits conflict with local commits, resolve conflicts manually or abort");
        }
        // With no local commits left there is nothing to replay, so the pushed ref is just
        // switched to the fetched commit.
        if (parentCommits.size() == 0) {
            WorkingCopy.switchRef(this.repository,
                    this.remoteBranch,
                    new GitTarget(localCommit), this.rebaseSession);
        }
    }

    @NotNull
    private CommitChain prepareFetched(@NotNull CommitChain chain) {
        runLayoutFetch(chain.lastPushed, chain.pushedRevision);
        return rebuildChain(chain);
    }

    @NotNull
    private CommitChain rebuildChain(@NotNull CommitChain before) {
        RefName ref = this.localBranch.getRef();
        ObjectKey key = this.repository.resolveRef(ref);
        CommitMetadata metadata = this.repository.getMetadata().get(key);
        // The fetch just run writes metadata for the branch head, so missing metadata is an
        // internal error, not a user error.
        if (metadata == null) {
            LogHolder.fail("The commit being fetched is without metadata: BUG");
            throw new IllegalStateException();
        }
        long revision = metadata.getRevision();
        RevCommit commit = this.repository.parseCommit(key);
        ObjectKey key2 = ObjectKey.of(before.lastPushed);
        // In rebase mode a pushed commit that the fetch replaced is mapped to its fetched
        // counterpart, so refs on it are rewritten. This is skipped when the commit is the old
        // remote head or the fetched commit itself.
        if (!key2.equals(ObjectKey.fromNullable(before.remoteHead)) && !key2.equals(key) &&
                this.useRebase) {
            before.mergeState.map(key2, key);
            before.mergeState.markRewritten(key2);
        }
        return new CommitChain(before.commits, this.maxCommits, commit, before.lastPushed,
                revision, before.hasExternals, before.pushedRevision, before.mergeState);
    }

    @SneakyThrows
    private void runLayoutFetch(@NotNull RevCommit lastFetched, long targetRevision) {
        LayoutFetchTask task = new LayoutFetchTask(this.repository, branchContext.getSvnSource(), this.rebaseSession);
        task.setStartRevision(-1L);
        // Without a pushed revision no end revision is set. For a followed merge, the extra
        // parents are passed as paths of the fetch.
        if (targetRevision != -1L) {
            task.setEndRevision(targetRevision);
            if (this.externalsEnabled &&
                    isMergeCommit(lastFetched)) {
                task.setPaths(getExtraParents(lastFetched));
            }
            task.setIncremental(false);
        }
        task.setUpdateRefs(true);
        task.setKeepExternals(this.keepExternals);
        task.setCredentials(this.mergeMode);
        task.setPeg(null);
        task.run(OperationProgressListener.NONE);
    }

    private boolean isMergeCommit(@NotNull RevCommit commit) {
        return (commit.getParentCount() > 1);
    }

    @NotNull
    private Collection getExtraParents(@NotNull RevCommit merge) {
        // Only called for merges, so the capacity is at least 1. Index 0 is the first parent and
        // is skipped.
        Collection result = new ArrayList(merge.getParentCount() - 1);
        RevCommit[] parents = parentsOf(merge);
        for (int i = 1; i < parents.length; i++) {
            result.add(ObjectKey.fromNullable(parents[i]));
        }
        return result;
    }

    @NotNull
    private RevCommit[] parentsOf(@NotNull RevCommit commit) {
        RevCommit[] parents = commit.getParents();
        // A null parent array is treated as no parents.
        return (parents == null) ? new RevCommit[0] : parents;
    }

    @SneakyThrows
    private long runCommit(@Nullable ObjectKey parent, @Nullable ObjectKey root, @NotNull OperationProgressListener listener, @NotNull String commitMessage, long headRevision, @Nullable ExternalsInfo externals) throws FlaggedException {
        SvnCommitOperation operation = new SvnCommitOperation(this.repository, branchContext, parent, root, this.localBranch, headRevision);
        operation.setTargetBranch(this.upstreamBranch);
        operation.setMessage(commitMessage);
        operation.setKeepHistory(this.keepHistory);
        operation.setOverwrite(this.overwrite);
        operation.setCreateBranch(this.conflicted);
        operation.setReplaceExisting(this.replaceExisting);
        operation.setListener(externals);
        operation.setRevisionOption(this.revisionOption);
        operation.setSkipExternals(this.skipExternals);
        // A base revision is given only when replacing or creating a branch.
        if (this.replaceExisting || this.upstreamBranch != null)
            operation.setBaseRevision(headRevision);
        operation.run(listener);
        // once the branch has been created, later commits go to it
        if (this.upstreamBranch != null) {
            this.localBranch = this.upstreamBranch;
            this.upstreamBranch = null;
            this.conflicted = false;
        }
        return operation.getCommittedRevision();
    }

    @NotNull
    private List<RevCommit> collectFetchedCommits(@NotNull GitSvnRepository checkAgainst,
            @NotNull RefName branchName) {
        // Unlike collectChain, this reads the branch state at the ref's current commit and does
        // not stop at a null entry.
        BranchConfig branchConfig = checkAgainst.getBranchConfigAt(checkAgainst.resolveRef(branchName));
        List<RevCommit> list = new ArrayList<RevCommit>();
        EntryIterator iterator = branchConfig.commits();
        while (iterator.hasNext())
            list.add((RevCommit) iterator.next());
        return list;
    }
}
