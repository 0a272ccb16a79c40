package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.MissingObjectException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevObject;
import org.eclipse.jgit.revwalk.RevTag;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Pushes local branches and tags to their Subversion targets; branches and tags are queued by
 * addBranch and addTag, then pushed together by run.
 */
public class RefPushOperation extends AbstractGitOperation implements Transport {

    private final List                   branches;
    private final List                   tags;
    private final Map                    refTargets;
    private final Map                    skipCounts;
    private final FetchOptions           refLayout;

    private CommitConsumer               refFilter;
    private boolean                      replaceExisting;
    private boolean                      allowNew;
    private boolean                      allowHead;
    private SvnBranchBinding             headOid;
    private RepositoryType               headRemote;
    private boolean                      followTags;
    private boolean                      tagsFlag;
    private Collection                   exclusions;
    private boolean                      failFast;
    private boolean                      skipRemoteCheck;
    private PropertyProvider             mode;
    private boolean                      pruneFlag;
    private IdentityProvider             policy;
    private boolean                      force;
    private boolean                      skipTags;
    private boolean                      checkLayout;
    private CommitList                   trace;

    /**
     * Returns true only if the branch has an SVN binding whose git reference differs from
     * targetRef, has a remote, and its SVN path exists at the latest revision.
     */
    public static boolean hasRemoteRef(final GitSvnRepository repository, final RefName localRef, final RefName targetRef)
            throws VcsException {
        final BranchConfig config = repository.getBranchConfig(localRef);
        // Fetched commits must be current before detached state and binding are read.
        config.fetchNewCommits();

        if (config.isDetached()) {
            return false;
        }

        final SvnBranchBinding binding = config.getSvnBinding();
        if (binding == null) {
            return false;
        }

        if (binding.getGitReference().equals(targetRef)) {
            return false;
        }

        final Remote remote = config.getRemote();
        if (remote == null) {
            return false;
        }

        final SvnRemote svnRemote = repository.getSvnRemote(remote);
        final SVNRepository rootRepository = svnRemote.getRootRepository();
        try {
            // The root repository is reused, so its location is reset to this remote's URL before
            // the path lookup.
            rootRepository.setLocation(remote.getLocation().getUrl().getUrl(), false);
            // Revision -1 asks for the head revision; a null info means the path is absent.
            return rootRepository.info(binding.getSvnPath(), -1) != null;
        }
        catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * Walks the branch history pair by pair and reports each commit whose ignore or attribute
     * patterns change; returns at once when the ignore config has no flag set.
     */
    /**
     * Whether pushing the local ref onto the target ref is no fast-forward: the target exists and
     * its commit is not contained in the local ref's history. A missing ref on either side counts
     * as a fast-forward.
     */
    public static boolean isNonFastForward(@NotNull final GitSvnRepository repository, @NotNull final RefName from,
                                           @NotNull final RefName to) throws OperationException {
        final org.eclipse.jgit.lib.Repository git = repository.getRepository();
        final RevWalk walk = new RevWalk(git);
        try {
            final org.eclipse.jgit.lib.ObjectId fromId = git.resolve(from.getName());
            final org.eclipse.jgit.lib.ObjectId toId = git.resolve(to.getName());
            if (fromId == null || toId == null) {
                return false;
            }
            return !walk.isMergedInto(walk.parseCommit(toId), walk.parseCommit(fromId));
        } catch (IOException e) {
            throw new OperationException(e);
        } finally {
            walk.release();
        }
    }

    public static void pushCommitHistory(@NotNull final GitSvnRepository repository, @NotNull final RefName localRef,
                                         @NotNull final PatternChangeValidator listener)
            throws VcsException, CancelException {
        if (!AttributesProcessor.hasAnyFlag(repository.getIgnoreConfig())) {
            return;
        }

        final List commits = new ArrayList();
        final BranchConfig config = repository.getBranchConfig(localRef);
        final EntryIterator iterator = config
                .commitIterator();
        while (iterator.hasNext()) {
            commits.add((RevCommit) iterator.next());
        }
        // The head is appended last so the final iterated commit is compared against it; with no
        // iterated commits the loop never runs.
        commits.add(config.getHead());

        // Each commit is paired with its successor, so n collected commits give n - 1 tree walks.
        for (int i = 0; i < commits.size() - 1; i++) {
            final RevCommit commit1 = (RevCommit) commits.get(i);
            final RevCommit commit2 = (RevCommit) commits.get(i + 1);
            final ObjectKey oid1 = ObjectKey.fromNullable(commit1
                    .getTree().getId());
            // A null successor is walked against an empty tree, so every entry of commit1 counts
            // as changed.
            walkTrees(repository, commit2 == null ? null :
                    ObjectKey.fromNullable(commit2.getTree().getId()), oid1, listener, ObjectKey.of(commit1.getId()));
        }
    }

    public RefPushOperation(final GitSvnRepository repository, final FetchOptions refLayout) {
        super(repository);
        this.refLayout = refLayout;
        branches = new ArrayList();
        tags = new ArrayList();
        refTargets = new HashMap();
        skipCounts = new HashMap();
        trace = null;
    }

    @Override
    @SneakyThrows
    protected void doRun(OperationProgressListener listener) {
        // Order matters: HEAD usage is validated before resolveHead fills headOid and headRemote,
        // which checkRefMapping and prepareBranches read.
        validateHeadUsage();
        resolveHead();
        checkRefMapping();
        pushAllRefs(listener);
    }

    /**
     * Branches go first, then tags; both write failures into one map keyed by ref.
     */
    private void pushAllRefs(OperationProgressListener listener) throws VcsException {
        final Map refErrors = new HashMap();
        pushBranches(listener, refErrors);
        pushTags(listener, refErrors);

        // With failFast the first failure has already been thrown, so the map is reported only in
        // collecting mode.
        if (!failFast && refErrors.size() > 0) {
            throwPushErrors(refErrors);
        }
    }

    private void throwPushErrors(final Map errors) throws VcsException {
        // A single failure is rethrown unchanged so its own type and message survive.
        if (errors.size() == 1) {
            throw (VcsException) firstMapValue(errors);
        }

        // Several failures are merged into one message, one "ref : message" line per ref.
        final StringBuilder builder = new StringBuilder();
        builder.append("Unable to push the following references:\n");
        for (Iterator i = errors.entrySet().iterator(); i.hasNext();) {
            final Map.Entry entry = (Map.Entry) i.next();
            final RefName ref = (RefName) entry.getKey();
            final VcsException error = (VcsException) entry.getValue();
            builder.append(ref);
            builder.append(" : ");
            builder.append(error.getMessage());
            builder.append('\n');

        }
        throw new VcsException(builder.toString());
    }

    private Object firstMapValue(final Map errors) {
        final Iterator iterator = errors.values().iterator();
        // Callers pass only non-empty maps; the check guards that precondition.
        LogHolder.check(iterator.hasNext());
        return iterator.next();
    }

    /**
     * prepareBranches must run first: it fills refTargets, which createPushCommand reads for every
     * branch.
     */
    private void pushBranches(OperationProgressListener listener, Map pushErrors) throws VcsException {
        prepareBranches();
        pushPendingBranches(listener);
        pushWithPusher(listener, pushErrors);
    }

    private void pushTags(OperationProgressListener listener, Map errors) throws VcsException {
        for (Iterator i = tags.iterator(); i.hasNext();) {
            final RefName ref = (RefName) i.next();
            try {
                pushTag(ref, listener);
            }
            catch (FlaggedException error) {
                // In fail-fast mode the first tag error stops the remaining tags.
                if (failFast) {
                    throw error;
                }
                if (errors != null) {
                    errors.put(ref, error);
                }
                LogHolder.getLogger().warn(
                        "Unable to push tag " + ref
                        + ": " + error.getMessage()
                        + "; continuing with other tags (if any)",
                        error);
            }
        }
    }

    /**
     * Pushes one tag by mapping its name into the remote's wildcard tags spec and pushing its
     * commit there.
     */
    private void pushTag(RefName tag, OperationProgressListener listener) throws VcsException {
        final BranchConfig config = repository.getBranchConfig(tag);
        config.fetchNewCommits();
        final Remote remote = config.getTrackedRemote();
        final SvnBranchBinding tagsSpec = remote.getBranchLayout().getTagsSpec();
        if (tagsSpec == null) {
            throw new VcsException(
                    "Tags are not supported by repository layout of remote " + remote.getRepositoryType());
        }
        // A spec without a wildcard cannot take a tag name, so such layouts are rejected.
        if (!tagsSpec.hasWildcard()) {
            throw new VcsException(
                    "Tags spec " + tagsSpec + " is not a wildcard, check layout of remote " + remote.getRepositoryType());
        }
        final SvnBranchBinding target = resolveTagRef(tag, tagsSpec);
        if (target == null) {
            throw new VcsException(
                    "Unable to push tag " + tag + ": it points to a commit that contradicts the repository layout");
        }

        final ObjectKey commit = repository.resolveRef(tag, false);
        if (commit == null) {
            throw new VcsException("Unable to resolve tag " + tag);
        }
        final SvnBranchBinding commitBinding = config.getSvnBinding();
        if (commitBinding == null) {
            throw new VcsException("Unable to push tag" + tag + ": it points to no fetched commit");
        }
        final String tagMessage = buildTagMessage(tag, commit, commitBinding
                .getSvnPath(), config.getRevision());
        // Registered before createPushCommand, which looks the target up by ref.
        refTargets.put(tag, new RefTarget(
                target, remote.getRepositoryType()));

        final SvnPushCommand command = createPushCommand(tag);
        command.setTagMessage(tagMessage);
        // The tag is pushed as one ref, so following of other tags is turned off and an existing
        // target may be replaced.
        command.setAllowTags(false);
        command.setReplaceExisting(true);
        command.run(listener);
    }

    /**
     * Uses the annotated tag's message; a lightweight tag gets a generated "Added a tag for
     * /path:revision" line.
     */
    @NotNull
    private String buildTagMessage(final RefName tag, final ObjectKey targetId,
                                   final String svnPath, final long revision) throws VcsException {
        final RevWalk walk = new RevWalk(repository.getGitRepository());
        try {
            final String message = readTagMessage(tag, targetId, walk);
            if (message != null) {
                return message;
            }
        }
        catch (MissingObjectException mox) {
            throw VcsException.wrap(mox);
        }
        catch (IOException iox) {
            throw VcsException.wrap(iox);
        }
        finally {
            // The walk is disposed on every path, including exceptions.
            walk.dispose();
        }

        return "Added a tag for /" + svnPath + ':' + revision + '\n';
    }

    private String readTagMessage(final RefName tag, final ObjectKey targetId,
                                  final RevWalk walk) throws IOException, VcsException {
        final RevObject object = walk.parseAny(targetId.getId());
        // A tag ref resolving straight to a commit is lightweight and has no message.
        if (object.getType() == Constants.OBJ_COMMIT) {
            // lightweight tag, no message
            return null;
        }
        if (object.getType() == Constants.OBJ_TAG) {
            // The body must be parsed before the full message is available.
            walk.parseBody(object);
            LogHolder.check(object instanceof RevTag);
            return ((RevTag) object).getFullMessage();
        }
        throw new VcsException(tag + " is neither tag or commit");
    }

    /**
     * Resolves each queued branch to its SVN binding and remote type and stores them in
     * refTargets.
     */
    private void prepareBranches() throws VcsException {
        for (Iterator branchIterator = branches.iterator(); branchIterator
                .hasNext();) {
            final RefName branchName = (RefName) branchIterator.next();
            final RemoteRegistry registry = repository.getRemoteRegistry();
            RepositoryType remote = null;
            SvnBranchBinding remoteBranch = null;
            // HEAD has no tracked branch of its own; its binding and remote come from resolveHead.
            if (!branchName.equals(RefName.HEAD)) {
                final RefName trackingRef = repository.getTrackedBranch(branchName);
                remote = repository.getRemoteType(branchName);
                if (remote == null) {
                    throw new VcsException(
                            "Can't resolve remote for branch " + branchName);
                }
                remoteBranch = registry.getExistingRemote(remote)
                        .getBranchLayout().findBranchByRef(trackingRef);
                if (remoteBranch == null) {
                    throw new VcsException("Bad layout");
                }
            }
            else {
                remoteBranch = headOid;
                remote = headRemote;
            }
            refTargets.put(branchName, new RefTarget(
                    remoteBranch, remote));
        }
    }

    /**
     * Called before the run; followTags is only valid together with tagsFlag.
     */
    @Override
    protected void beforeRun() {
        LogHolder.checkNotNull(refLayout);
        if (followTags) {
            LogHolder.check(tagsFlag);
        }
    }

    /**
     * Builds a command from the current option values; refTargets must already hold an entry for
     * ref.
     */
    public SvnPushCommand createPushCommand(final RefName ref) {
        final RefTarget target = (RefTarget) refTargets.get(ref);
        final SvnPushCommand command = new SvnPushCommand(repository, refLayout);
        command.setRef(ref);
        command.setForce(getForce());
        command.setBinding(target.target);
        command.setReplaceExisting(replaceExisting);
        command.setAllowHead(allowHead);
        command.setRepositoryType(target.remote);
        command.setExclusions(exclusions);
        command.setCommitApplier(refFilter);
        command.setAllowNew(allowNew);
        command.setFollowTags(followTags);
        command.setTagsFlag(tagsFlag);
        command.setMode(mode);
        command.setPruneFlag(pruneFlag);
        command.setPolicy(policy);
        command.setSkipTags(getSkipTags());
        command.setSkipRemoteCheck(skipRemoteCheck);
        command.setTrace(trace);

        // After the first command is built, later commands from this operation allow new branches.
        setAllowNew(true);
        return command;
    }


    @SneakyThrows
    @Override
    public void run(final OperationProgressListener listener) {
        super.run(listener);
    }

    /**
     * Defaults applied on initialisation; the setters below may assign fields other than their
     * names suggest.
     */
    @Override
    protected void onInit() {
        setSkipTags(false);
        setForce(true);
        setReplaceExisting(false);
        setAllowNew(false);
        setTagsFlag(false);
        setMode(PropertyProvider.DEFAULT);
        setFailFast(true);
        setSkipRemoteCheck(true);
        setPolicy(IdentityProvider.DEFAULT);
        setExclusions(null);
        setPruneFlag(false);
        setCheckLayout(true);
    }

    public void setForce(final boolean force) {
        this.force = force;
    }

    public void setAllowNew(final boolean allowNew) {
        this.allowNew = allowNew;
    }

    public void setReplaceExisting(final boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    public void setAllowHead(final boolean allowHead) {
        this.allowHead = allowHead;
    }

    /**
     * This assigns tagsFlag.
     */
    public void setFollowTags(final boolean follow) {
        tagsFlag = follow;
    }

    /**
     * Sets followTags and, when true, also tagsFlag through setFollowTags, keeping the pair that
     * beforeRun checks.
     */
    public void setTagsFlag(final boolean followTags) {
        this.followTags = followTags;
        if (followTags) {
            setFollowTags(followTags);
        }
    }

    public void setFailFast(final boolean failFast) {
        this.failFast = failFast;
    }

    public void setMode(final PropertyProvider mode) {
        this.mode = mode;
    }

    /**
     * Assigns pruneFlag.
     */
    public void setSkipRemoteCheck(final boolean skipRemoteCheck) {
        pruneFlag = skipRemoteCheck;
    }

    /**
     * Assigns checkLayout.
     */
    public void setPruneFlag(final boolean pruneFlag) {
        checkLayout = pruneFlag;
    }

    /**
     * Assigns skipRemoteCheck.
     */
    public void setCheckLayout(final boolean checkLayout) {
        skipRemoteCheck = checkLayout;
    }

    /**
     * Tracing is on when a CommitList exists; false leaves trace null.
     */
    public void setTraceEnabled(final boolean trace) {
        this.trace = trace ? new CommitList() : null;
    }

    public void setSkipTags(final boolean skipTags) {
        this.skipTags = skipTags;
    }

    public void setPolicy(final IdentityProvider policy) {
        this.policy = policy;
    }

    public void setExclusions(final Collection exclusions) {
        this.exclusions = exclusions;
    }

    /**
     * When checkLayout is false the tag's commit must be found among the local commits, else the
     * tag is refused.
     */
    public void addTag(final RefName ref) throws VcsException {
        if (!checkLayout) {
            final ObjectKey targetCommit = repository.resolveTagTarget(ref);
            final Object result = repository.getLocalCommits().find(targetCommit);
            if (result == null) {
                throw new VcsException("Cannot push tag " + ref + ": it points to a local commit");
            }
        }
        tags.add(ref);
    }

    /**
     * Every branch except HEAD must already have a branch config.
     */
    public void addBranch(final RefName ref) throws VcsException {
        if (!ref.equals(RefName.HEAD)) {
            if (!repository.isBranchConfigured(ref)) {
                throw new VcsException("Branch '" + ref
                                       + "' has not been configured yet.");
            }
        }
        branches.add(ref);
    }

    /**
     * A later call for the same ref replaces the earlier skip count.
     */
    public void setSkipCount(final RefName ref, final int skip) {
        skipCounts.put(ref, Integer.valueOf(skip));
    }

    public boolean getForce() {
        return force;
    }

    public boolean getSkipTags() {
        return skipTags;
    }

    @Nullable
    private SvnBranchBinding resolveTagRef(final RefName ref, final SvnBranchBinding svnBranchBinding) {
        final String tagName = ref.getTagName();
        return svnBranchBinding.substituteWildcards(tagName);
    }

    /**
     * Branches with no new commits to fetch are pushed as pending and removed from the list, so
     * the pusher sees only the rest.
     */
    private void pushPendingBranches(final OperationProgressListener listener) throws VcsException {
        final Iterator branchIterator = branches.iterator();
        while (branchIterator.hasNext()) {
            final RefName branchName = (RefName) branchIterator.next();
            final BranchConfig config = repository.getBranchConfig(branchName);
            if (config.fetchNewCommits() <= 0) {
                // Without force, a pending branch is pushed only if its remote path does not exist
                // yet.
                if (getForce() || !remoteBranchExists(branchName)) {
                    final SvnPushCommand command = createPushCommand(branchName);
                    command.setReplaceExisting(replaceExisting);
                    command.run(listener);
                }
                // Removed even when not pushed, so it is never handed to the pusher.
                branchIterator.remove();
            }
        }
    }

    private boolean remoteBranchExists(@NotNull final RefName branch) throws VcsException {
        final RepositoryType wrapperType = repository.getRemoteType(branch);
        if (wrapperType == null) {
            throw new VcsException(
                    "Unable to push " + branch
                    + ": unable to resolve its remote section");
        }
        final Remote remote = repository
                .getRemoteRegistry().getExistingRemote(wrapperType);
        final SvnRemote svnRemote = repository.getSvnRemote(remote);
        final String branchName = resolveRemoteBranchName(branch,
                remote);
        final SVNRepository rootRepository = svnRemote.getRootRepository();
        try {
            final SVNNodeKind kind = rootRepository.checkPath(
                    branchName, -1);
            // Revision -1 is the head; a missing path reports NONE.
            return kind != null && kind != SVNNodeKind.NONE;
        }
        catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    @NotNull
    private String resolveRemoteBranchName(@NotNull final RefName branch,
                                           @NotNull final Remote remote) throws VcsException {
        final BranchLayout layout = remote.getBranchLayout();
        final RefName trackingRef = repository.getTrackedBranch(branch);
        final SvnBranchBinding binding = layout.findBranchByRef(trackingRef);
        if (binding == null) {
            throw new VcsException("Unable to push " + branch
                                   + ": its tracked branch " + trackingRef
                                   + " contradicts the layout");
        }
        final String result = binding.getSvnPath();

        return result;
    }

    private void pushWithPusher(
            final OperationProgressListener listener, final Map pushErrors) throws VcsException {
        final Pusher pusher = new Pusher(repository, branches, skipCounts);
        pusher.setOptimizeGraph(checkLayout);
        pusher.push(this, failFast, followTags, listener, pushErrors);
    }

    /**
     * HEAD cannot be pushed with replace-existing or allow-head set.
     */
    private void validateHeadUsage() throws VcsException {
        if (replaceExisting || allowHead) {
            if (branches.contains(RefName.HEAD)) {
                throw new VcsException("Replacing existing commit with HEAD"
                                       + " or creating branch from HEAD is not allowed");
            }
        }
    }

    /**
     * Only when HEAD is queued: records its tracked remote and SVN binding for later steps.
     */
    private void resolveHead() throws VcsException {
        if (!branches.contains(RefName.HEAD)) {
            return;
        }
        final BranchConfig headConfig = repository.getBranchConfig(RefName.HEAD);
        headConfig.fetchNewCommits();
        final Remote remote = headConfig.getRemote();
        if (headConfig.isDetached() || remote == null) {
            throw new VcsException(
                    "Cannot derive tracking branch for HEAD from the history");
        }
        headRemote = remote.getRepositoryType();
        headOid = headConfig.getSvnBinding();
    }

    /**
     * Rejects two queued branches tracking the same remote ref, e.g. feature and topic both
     * tracking one branch.
     */
    private void checkRefMapping() throws VcsException {
        final Map trackingRefs = new HashMap();
        for (Iterator i = branches.iterator(); i.hasNext();) {
            final RefName branch = (RefName) i.next();
            RefName trackingRef;
            // HEAD is compared by identity here, so only the shared RefName.HEAD instance takes
            // the HEAD path.
            if (branch != RefName.HEAD) {
                trackingRef = repository.getTrackedBranch(branch);
            }
            else {
                // Relies on resolveHead having set headOid when HEAD is queued.
                trackingRef = headOid.getGitReference();
            }
            if (trackingRef == null) {
                throw new VcsException("Cannot push branch " + branch
                                       + " that doesn't track any remote branch");
            }
            final RefName existingBranch = (RefName) trackingRefs
                    .get(trackingRef);
            if (existingBranch != null) {
                throw new VcsException(
                        "Pushing of two local branches "
                        + branch
                        + " and "
                        + existingBranch
                        + " that track the same remote branch "
                        + trackingRef
                        + " is not allowed in a single push operation");
            }
            trackingRefs.put(trackingRef, branch);
        }
    }

    /**
     * Walks two trees recursively, an absent one as empty, and lets the handler check ignore and
     * attribute file changes per entry.
     */
    private static void walkTrees(@NotNull final GitSvnRepository repository,
                                  final ObjectKey oid1, final ObjectKey oid2,
                                  @NotNull final PatternChangeValidator listener, @NotNull final ObjectKey commitId)
            throws VcsException, CancelException {
        final TreeWalker walker = new TreeWalker();
        walker.addCursor(oid1 == null ? TreeCursor.EMPTY
                : new TreeNodeCursor(repository, oid1));
        walker.addCursor(oid2 == null ? TreeCursor.EMPTY
                : new TreeNodeCursor(repository, oid2));
        walker.setOptions(WalkOptions.RECURSIVE);
        walker.setListener(new IgnoreFileChangeHandler(repository, listener, commitId));
        try {
            walker.walk();
        }
        catch (IOException iox) {
            throw VcsException.wrap(iox);
        }
        catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * Absent files count as empty, so adding or deleting a file with relevant patterns is
     * reported.
     */
    static void validateFileChange(@NotNull final ConfigType type, @Nullable final AttributeFile oldFile,
                                   @Nullable final AttributeFile newFile, @NotNull final PatternChangeValidator listener,
                                   @NotNull final ObjectKey commitId)
            throws CancelException {
        LogHolder.checkNotNull(listener);
        List oldEntries = oldFile == null ? Collections.emptyList() : oldFile.getLines();
        List newEntries = newFile == null ? Collections.emptyList() : newFile.getLines();
        oldEntries = filterByKind(type, oldEntries);
        newEntries = filterByKind(type, newEntries);
        // The listener is called only when the filtered pattern lists differ in length or in any
        // position.
        if (!samePatterns(oldEntries, newEntries)) {
            listener.validate(commitId, type, oldFile, newFile, oldEntries, newEntries);
        }
    }


    private static boolean samePatterns(@NotNull final List list1, @NotNull final List list2) {
        if (list1.size() != list2.size()) {
            return false;
        }
        for (int i = 0, size = list1.size(); i < size; i++) {
            final PathEntry def1 = (PathEntry) list1.get(i);
            final PathEntry def2 = (PathEntry) list2.get(i);
            if (!def1.samePattern(def2)) {
                return false;
            }
        }
        return true;
    }

    @NotNull
    private static List filterByKind(@NotNull final ConfigType type, @NotNull final List allEntries) {
        final List entries = new ArrayList();
        for (Iterator i = allEntries.iterator(); i.hasNext();) {
            final PathEntry def = (PathEntry) i.next();
            final IgnorePattern pattern = def.getPattern();
            if (pattern == null) {
                continue;
            }
            boolean acceptable = false;
            switch (type) {
            case GIT_IGNORE:
                acceptable = pattern.matchesAllParents();
                break;
            case GIT_ATTRIBUTES:
                acceptable = pattern.hasWildcard();
                break;
            }
            if (!acceptable) {
                entries.add(def);
            }
        }
        return entries;
    }
}
