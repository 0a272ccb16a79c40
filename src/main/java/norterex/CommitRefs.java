package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a Git repository as read at one moment: every branch, tag and remote-tracking
 * branch with its commit, the branch each local branch tracks (branch.NAME.remote and
 * branch.NAME.merge of the configuration), the checked-out branch and whether the index holds
 * conflicts. Writing the tracking configuration goes through the static setTracking and
 * resetTracking.
 */
public final class CommitRefs {
    /**
     * Section and key names as git and git-svn write them: [branch "NAME"] with remote and merge,
     * and [svn-remote "NAME"].
     */
    private static final String BRANCH_SECTION = "branch";
    private static final String REMOTE_KEY = "remote";
    private static final String MERGE_KEY = "merge";
    private static final String SVN_REMOTE_SECTION = "svn-remote";

    /**
     * Unmodifiable after read: every non-symbolic ref under refs/ whose id resolved.
     */
    @NotNull
    private final List<GitRef> entries;
    /**
     * Maps a local branch to its upstream. readSvnTracking adds to it after construction; empty()
     * passes immutable maps, which works only because readSvnTracking never runs for a null
     * layout.
     */
    @NotNull
    private final Map<NodeCacheView, NodeCacheView> tracking;
    /**
     * Maps a local branch to the remote name of its tracking; "." stands for a local upstream.
     */
    @NotNull
    private final Map<NodeCacheView, String> trackedRemotes;
    @Nullable
    private final NodeCacheView head;
    @Nullable
    private final CommitDetails headCommit;
    private final boolean conflicted;
    @Nullable
    private final BranchLayout layout;
    /**
     * Not final: read fills it in after construction; it stays empty for empty() and for
     * repositories without git-svn.
     */
    @NotNull
    private PathInfoMap pathInfo = PathInfoMap.empty();
    @Nullable
    private final String remoteUrl;
    /**
     * Set by read after construction; empty() keeps the empty lists.
     */
    @NotNull
    private List<RemoteConfig> remoteConfigs = Collections.emptyList();
    @NotNull
    private List<Remote> svnRemotes = Collections.emptyList();
    /**
     * The repository the refs were read from; null for empty().
     */
    @Nullable
    private Repository git;

    private CommitRefs(@NotNull List<GitRef> entries, @NotNull Map<NodeCacheView, NodeCacheView> tracking,
                       @NotNull Map<NodeCacheView, String> trackedRemotes, @Nullable NodeCacheView head,
                       @Nullable CommitDetails headCommit, boolean conflicted, @Nullable BranchLayout layout,
                       @Nullable String remoteUrl) {
        this.entries = entries;
        this.tracking = tracking;
        this.trackedRemotes = trackedRemotes;
        this.head = head;
        this.headCommit = headCommit;
        this.conflicted = conflicted;
        this.layout = layout;
        this.remoteUrl = remoteUrl;
    }

    /**
     * No refs at all, for a repository that could not be read.
     */
    @NotNull
    public static CommitRefs empty() {
        // The layout is null, so no SVN information is read; git stays null, so update does
        // nothing.
        return new CommitRefs(Collections.<GitRef>emptyList(), Collections.<NodeCacheView, NodeCacheView>emptyMap(),
            Collections.<NodeCacheView, String>emptyMap(), null, null, false, null, null);
    }

    /**
     * Reads the refs of the repository; the options of the log that asks for them do not change
     * what is read.
     */
    @NotNull
    public static CommitRefs load(@NotNull LocalGitRepository repository, Object options) throws OperationException {
        return read(repository);
    }

    /**
     * Same as load: the second argument does not change what is read.
     */
    @NotNull
    public static CommitRefs of(@NotNull LocalGitRepository repository, Object filter) throws OperationException {
        return read(repository);
    }

    /**
     * Same as load: the second argument does not change what is read.
     */
    @NotNull
    public static CommitRefs create(@NotNull LocalGitRepository repository, Object refStore) throws OperationException {
        return read(repository);
    }

    /**
     * The refs of a JGit repository, as the branch list reads them.
     */
    @NotNull
    public static CommitRefs of(List remoteRefs, List branchRefs, @NotNull Repository repository, Object pathFilter)
        throws OperationException {
        try {
            // Only the repository is used; headCommit is null, so isValid is false for refs read
            // this way.
            return read(repository, null);
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    @NotNull
    private static CommitRefs read(@NotNull LocalGitRepository repository) throws OperationException {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        try {
            // With no HEAD commit the refs get no head commit, and isValid is false.
            CommitId headId = repository.getHead();
            CommitRefs refs = read(repository.getRepository(), headId != null ? repository.getCommit(headId) : null);
            // Only a git-svn repository has SVN information for its refs.
            if (refs.layout != null) {
                // Runs after the Git refs are read, because readSvnTracking must not override the
                // branch.NAME entries already in the maps.
                refs.pathInfo = PathInfoLoader.readRepository(repository, null);
                readSvnTracking(repository, refs);
            }
            return refs;
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    /**
     * A git-svn clone records the SVN branch a local branch tracks with its SVN metadata rather
     * than as branch.NAME.merge.
     */
    private static void readSvnTracking(@NotNull LocalGitRepository repository, @NotNull CommitRefs refs) throws IOException {
        // Opened for each call and closed in finally, even when reading the refs fails.
        GitSvnRepository storage = GitSvnRepository.open(repository.getRoot(), ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
        try {
            for (Ref ref : storage.getGitRepository().getRefDatabase().getRefs(Constants.R_HEADS).values()) {
                NodeCacheView branch = NodeCacheView.parse(ref.getName());
                RefName tracked = storage.getTrackedBranch(RefName.ofFullName(ref.getName()));
                RepositoryType remote = storage.getRevisionIndex().getBranchRemote(RefName.ofFullName(ref.getName()));
                // Configured tracking wins: an SVN tracking is added only for a branch without
                // one, and only when both the tracked branch and its remote are known.
                if (tracked != null && remote != null && !refs.tracking.containsKey(branch)) {
                    refs.tracking.put(branch, NodeCacheView.parse(tracked.getName()));
                    refs.trackedRemotes.put(branch, remote.getName());
                }
            }
        } finally {
            storage.close();
        }
    }

    @NotNull
    private static CommitRefs read(@NotNull Repository git, @Nullable CommitDetails headCommit) throws IOException {
        List<GitRef> entries = new ArrayList<GitRef>();
        for (Ref ref : git.getAllRefs().values()) {
            // Symbolic refs such as HEAD, and names outside refs/, are skipped; HEAD is recorded
            // separately below.
            if (ref.isSymbolic() || !ref.getName().startsWith(Constants.R_REFS)) {
                continue;
            }
            Ref peeled = git.peel(ref);
            // An annotated tag is listed under its peeled commit, and other refs under their own
            // id; a ref without any id is left out.
            ObjectId id = peeled.getPeeledObjectId() != null ? peeled.getPeeledObjectId() : peeled.getObjectId();
            if (id == null) {
                continue;
            }
            NodeCacheView name = NodeCacheView.parse(ref.getName());
            entries.add(new DirectRef(CommitIds.of(id), name, name));
        }

        StoredConfig config = git.getConfig();
        Map<NodeCacheView, NodeCacheView> tracking = new LinkedHashMap<NodeCacheView, NodeCacheView>();
        Map<NodeCacheView, String> trackedRemotes = new LinkedHashMap<NodeCacheView, String>();
        // Only sections with both remote and merge count; a branch that has just one of them stays
        // untracked.
        for (String branchName : config.getSubsections(BRANCH_SECTION)) {
            String remote = config.getString(BRANCH_SECTION, branchName, REMOTE_KEY);
            String merge = config.getString(BRANCH_SECTION, branchName, MERGE_KEY);
            if (remote == null || merge == null) {
                continue;
            }
            NodeCacheView branch = NodeCacheView.localBranch(branchName);
            // The remote is stored as written, "." included. Example: remote origin with merge
            // refs/heads/main gives the remote-tracking upstream origin/main; remote "." keeps
            // refs/heads/main as a local branch.
            trackedRemotes.put(branch, remote);
            // "." as remote means the branch tracks another local branch.
            NodeCacheView upstream = remote.equals(".") ? NodeCacheView.parse(merge)
                : NodeCacheView.ofRemote(remote, Repository.shortenRefName(merge));
            // A tracked branch that is gone, such as one deleted on its remote, is tracked no more.
            // An upstream that is not fetched yet, or is gone from its remote, stays tracked, as
            // git keeps it: pull, push and sync of the branch still go to it.
            tracking.put(branch, upstream);
        }

        String fullBranch = git.getFullBranch();
        // A detached HEAD, or one on a non-branch ref, leaves head null: update then moves no
        // branch, and there is no target remote.
        NodeCacheView head = fullBranch != null && fullBranch.startsWith(Constants.R_HEADS) ? NodeCacheView.parse(fullBranch) : null;

        boolean conflicted = false;
        // A bare repository has no index and never counts as conflicted.
        if (!git.isBare()) {
            DirCache index = git.readDirCache();
            // The scan stops at the first entry in a stage other than 0, which marks an unmerged
            // path.
            for (int i = 0; i < index.getEntryCount() && !conflicted; i++) {
                conflicted = index.getEntry(i).getStage() != DirCacheEntry.STAGE_0;
            }
        }
        String remote = head != null ? trackedRemotes.get(head) : null;
        // remote.NAME.url is read only for a real remote; a branch tracking "." has no remote URL.
        String remoteUrl = remote != null && !remote.equals(".") ? config.getString(REMOTE_KEY, remote, "url") : null;
        Config svnConfig = RemoteInfo.svnRemoteConfig(git.getDirectory(), config);
        CommitRefs refs = new CommitRefs(Collections.unmodifiableList(entries), tracking, trackedRemotes, head, headCommit,
            conflicted, readLayout(svnConfig), remoteUrl);
        refs.remoteConfigs = Collections.unmodifiableList(RemoteConfig.loadAll(config));
        refs.svnRemotes = Collections.unmodifiableList(readSvnRemotes(svnConfig));
        refs.git = git;
        return refs;
    }

    /**
     * The branch layout of the first git-svn remote of the configuration (svn-remote.NAME.fetch,
     * .branches and .tags); null for a repository without one.
     */
    @Nullable
    private static BranchLayout readLayout(@NotNull Config config) {
        // Returns in the first iteration, so only the first svn-remote section counts. Each
        // binding is null when its value is missing or has no colon.
        for (String remote : config.getSubsections(SVN_REMOTE_SECTION)) {
            SvnBranchBinding trunk = bindingOf(config.getString(SVN_REMOTE_SECTION, remote, "fetch"));
            SvnBranchBinding branches = bindingOf(config.getString(SVN_REMOTE_SECTION, remote, "branches"));
            SvnBranchBinding tags = bindingOf(config.getString(SVN_REMOTE_SECTION, remote, "tags"));
            return new BranchLayout(trunk, branches, tags);
        }
        return null;
    }

    @Nullable
    private static SvnBranchBinding bindingOf(@Nullable String spec) {
        // A spec without ':', or a missing one, gives no binding.
        return spec != null && spec.indexOf(':') >= 0 ? new SvnBranchBinding(spec) : null;
    }

    /**
     * The git-svn remotes of the configuration (svn-remote.NAME.url with its branch layout); a
     * section without a URL that parses as an SVN URL is left out.
     */
    @NotNull
    private static List<Remote> readSvnRemotes(@NotNull Config config) {
        List<Remote> result = new ArrayList<Remote>();
        for (String name : config.getSubsections(SVN_REMOTE_SECTION)) {
            String url = config.getString(SVN_REMOTE_SECTION, name, "url");
            if (url == null) {
                continue;
            }
            SvnUrl svnUrl;
            try {
                svnUrl = SvnUrl.parseEncoded(url);
            } catch (Exception e) {
                continue;
            }
            BranchLayout layout = new BranchLayout(bindingOf(config.getString(SVN_REMOTE_SECTION, name, "fetch")),
                bindingOf(config.getString(SVN_REMOTE_SECTION, name, "branches")),
                bindingOf(config.getString(SVN_REMOTE_SECTION, name, "tags")));
            // rewriteUUID is passed on as written, and is null when absent.
            result.add(new Remote(new RepositoryType(name), new SvnRemoteUrl(svnUrl, null), layout,
                config.getString(SVN_REMOTE_SECTION, name, "rewriteUUID"), false));
        }
        return result;
    }

    /**
     * The SVN branch layout of the repository, or null when it has no git-svn remote.
     */
    @Nullable
    public BranchLayout getBranchConfig() {
        return layout;
    }

    /**
     * Makes the local branch track the given branch: a remote-tracking branch of a remote, or
     * another local branch.
     */
    public static void setTracking(@NotNull NodeCacheView branch, @NotNull NodeCacheView trackingBranch, Object target,
                                   @NotNull LogRequest request) throws OperationException {
        writeTracking(request.getRepository(), branch, trackingBranch);
    }

    /**
     * Makes the local branch track the given one, or no branch at all when it is null.
     */
    public static void resetTracking(@NotNull NodeCacheView branch, @Nullable NodeCacheView trackingBranch, Object settings,
                                     @NotNull LogRequest request) throws OperationException {
        writeTracking(request.getRepository(), branch, trackingBranch);
    }

    /**
     * After a push, links the pushed local branch to the remote-tracking branch it was pushed to.
     */
    public static void link(@NotNull NodeCacheView branch, @NotNull NodeCacheView targetRef, Object output,
                            @NotNull LogRequest input) throws OperationException {
        if (branch.isLocal() && targetRef.isRemote()) {
            writeTracking(input.getRepository(), branch, targetRef);
        }
    }

    private static void writeTracking(@NotNull LocalGitRepository repository, @NotNull NodeCacheView branch,
                                      @Nullable NodeCacheView trackingBranch) throws OperationException {
        // Only local branches have branch.NAME sections, so anything else is refused before the
        // configuration is touched.
        Guard.require(branch.isLocal());
        StoredConfig config = repository.getRepository().getConfig();
        String name = branch.getBranchName();
        // Null removes both keys, so the branch tracks nothing afterwards.
        if (trackingBranch == null) {
            config.unset(BRANCH_SECTION, name, REMOTE_KEY);
            config.unset(BRANCH_SECTION, name, MERGE_KEY);
        } else if (trackingBranch.isRemote()) {
            // The remote name and the branch's path on that remote are stored, as git writes an
            // upstream on a remote.
            config.setString(BRANCH_SECTION, name, REMOTE_KEY, trackingBranch.getRemoteName());
            config.setString(BRANCH_SECTION, name, MERGE_KEY, NodeCacheView.HEADS + trackingBranch.getPath());
        } else {
            // A local upstream is written as remote "." with its full ref name, which read turns
            // back into a local branch.
            config.setString(BRANCH_SECTION, name, REMOTE_KEY, ".");
            config.setString(BRANCH_SECTION, name, MERGE_KEY, trackingBranch.getFullName());
        }
        try {
            // Saved at once, so the next read sees the new tracking.
            config.save();
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    /**
     * After an operation moved HEAD to the revision (a rebase step, for example), points the refs
     * that follow HEAD at it: with branch, the branch that was checked out when these refs were
     * read; force moves it also where that is no fast-forward; reflog records the move in the
     * ref's log; detach points HEAD itself at the revision.
     */
    public void update(@NotNull RevisionAlias revision, boolean branch, boolean force, boolean reflog, boolean detach,
                       Object options) throws OperationException {
        // Refs from empty() have no repository, so update does nothing for them.
        if (git == null) {
            return;
        }
        ObjectId target = revision.resolve().toObjectId();
        try {
            // head is the branch checked out when these refs were read; a checkout after that is
            // not seen.
            if (branch && head != null) {
                move(git.updateRef(head.getFullName()), target, force, reflog);
            }
            if (detach) {
                // With detach true, HEAD itself gets the id instead of moving the branch it points
                // to; this move is always forced.
                move(git.updateRef(Constants.HEAD, true), target, true, reflog);
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    private static void move(@NotNull RefUpdate update, @NotNull ObjectId target, boolean force, boolean reflog)
        throws IOException, OperationException {
        update.setNewObjectId(target);
        update.setForceUpdate(force);
        if (reflog) {
            // false: the message is used as given, without the result appended.
            update.setRefLogMessage("updated to " + target.name(), false);
        } else {
            update.disableRefLog();
        }
        RefUpdate.Result result = update.update();
        // Only these four results fail; any other result, such as NO_CHANGE or FORCED, counts as
        // success.
        if (result == RefUpdate.Result.LOCK_FAILURE || result == RefUpdate.Result.IO_FAILURE
            || result == RefUpdate.Result.REJECTED || result == RefUpdate.Result.REJECTED_CURRENT_BRANCH) {
            throw new OperationException("Could not update " + update.getName() + ": " + result);
        }
    }

    /**
     * Every ref with its commit.
     */
    @NotNull
    public List<GitRef> getEntries() {
        return entries;
    }

    @NotNull
    public List getRefList() {
        return entries;
    }

    /**
     * Each local branch that tracks a branch, with the branch it tracks.
     */
    @NotNull
    public Map<NodeCacheView, NodeCacheView> getTrackingMap() {
        // A read-only view of the live map.
        return Collections.unmodifiableMap(tracking);
    }

    /**
     * Each ref with whether it stands in conflict: HEAD is conflicted while the index holds
     * unmerged paths.
     */
    @NotNull
    public List<RefDetail> getRefs() {
        List<RefDetail> result = new ArrayList<RefDetail>();
        // HEAD comes first and is the only entry that can be marked conflicted; every listed ref
        // gets false.
        result.add(new RefDetail(NodeCacheView.HEAD, conflicted));
        for (GitRef entry : entries) {
            result.add(new RefDetail(entry.getNode(), false));
        }
        return result;
    }

    /**
     * The short names of the local branches.
     */
    @NotNull
    public List<String> getNames() {
        List<String> names = new ArrayList<String>();
        for (GitRef entry : entries) {
            if (entry.getNode().isLocal()) {
                names.add(entry.getNode().getBranchName());
            }
        }
        return names;
    }

    /**
     * Whether the remote-tracking ref is known to this repository alone: it belongs to no Git
     * remote of the configuration (a git-svn branch), so no push can delete it.
     */
    public boolean containsLocal(@NotNull NodeCacheView ref) {
        for (RemoteConfig remote : remoteConfigs) {
            // Refs are matched by remote name alone; with no Git remotes configured, every ref
            // counts as local.
            if (remote.getName().equals(ref.getRemoteName())) {
                return false;
            }
        }
        return true;
    }

    @Nullable
    private GitRef entryOf(@NotNull NodeCacheView ref) {
        for (GitRef entry : entries) {
            if (entry.getNode().equals(ref)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The local branch with the branch it tracks; null for a ref that is no local branch of the
     * repository.
     */
    @Nullable
    public RefEntry getEntryFor(@NotNull NodeCacheView branch) {
        // entryOf scans all refs, so each lookup costs one pass over the list.
        if (!branch.isLocal() || entryOf(branch) == null) {
            return null;
        }
        return new RefEntry(branch, tracking.get(branch));
    }

    @Nullable
    public RefEntry findEntry(@NotNull NodeCacheView branch) {
        return getEntryFor(branch);
    }

    @Nullable
    public RefEntry findRef(@NotNull NodeCacheView branch) {
        return getEntryFor(branch);
    }

    @Nullable
    public RefEntry getBranchEntry(@NotNull NodeCacheView branch) {
        return getEntryFor(branch);
    }

    /**
     * The tracking of a local branch of the repository: the remote-tracking branch it tracks,
     * which is null when it tracks none or only a local branch. Null for any other ref.
     */
    @Nullable
    public TrackingInfo getTracking(@NotNull NodeCacheView branch) {
        if (!branch.isLocal() || entryOf(branch) == null) {
            return null;
        }
        NodeCacheView tracked = tracking.get(branch);
        // An upstream that is a local branch is reported here as no tracking.
        return new TrackingInfo(branch, tracked != null && tracked.isRemote() ? tracked : null);
    }

    /**
     * The branch that the local branch tracks, or null.
     */
    @Nullable
    public RefTarget find(@NotNull NodeCacheView branch) {
        // Unlike getTracking, any ref is accepted; a ref without tracking gives null.
        NodeCacheView tracked = tracking.get(branch);
        // A Git branch leaves whether it is rebased to the merge strategy (no flag) and has no
        // merge-commit message of its own.
        return tracked != null ? new ObjectTarget(new SvnBranchBinding("", tracked.getFullName()),
            tracked.isRemote() ? new RepositoryType(tracked.getRemoteName()) : null, null, null) : null;
    }

    /**
     * The ref with the ref it leads to: the tracked branch of a local branch, as the remote names
     * it, else the ref itself; null for a ref the repository does not have.
     */
    @Nullable
    public CachedNode lookup(@NotNull NodeCacheView ref) {
        if (entryOf(ref) == null) {
            return null;
        }
        NodeCacheView tracked = remoteBranchOf(ref);
        return new CachedNode(ref, tracked != null ? tracked : ref);
    }

    /**
     * The branch that the local branch tracks, as its remote names it (refs/heads/...); a branch
     * tracking a local branch gives that branch; null when it tracks none.
     */
    @Nullable
    private NodeCacheView remoteBranchOf(@NotNull NodeCacheView branch) {
        NodeCacheView upstream = tracking.get(branch);
        String remote = trackedRemotes.get(branch);
        // The name of a remote-tracking upstream starts with REMOTE/. Example: remote origin with
        // upstream origin/feature/x gives the local branch feature/x, as the remote names it.
        String prefix = remote + "/";
        if (upstream != null && upstream.isRemote() && upstream.getBranchName().startsWith(prefix)) {
            return NodeCacheView.localBranch(upstream.getBranchName().substring(prefix.length()));
        }
        return upstream;
    }

    /**
     * The ref with the commit it points at; null for a ref the repository does not have.
     */
    @Nullable
    public RefInfo getRefInfo(@NotNull NodeCacheView ref) {
        GitRef entry = entryOf(ref);
        // The path is always the root.
        return entry != null ? new RefInfo(ref, entry.getCommitId(), VfsPath.ROOT) : null;
    }

    /**
     * The remote-tracking branches of the remote.
     */
    @NotNull
    public List<RefEntry> getRefsOf(@NotNull Remote remote) {
        // The trailing slash keeps remote a from picking up the refs of remote ab; the tracking of
        // each entry is left null.
        String prefix = NodeCacheView.REMOTES + remote.getSection() + "/";
        List<RefEntry> result = new ArrayList<RefEntry>();
        for (GitRef entry : entries) {
            if (entry.getNode().getFullName().startsWith(prefix)) {
                result.add(new RefEntry(entry.getNode(), null));
            }
        }
        return result;
    }

    /**
     * Each local branch that tracks a remote branch, with the type of its remote.
     */
    @NotNull
    public Map<NodeCacheView, RepositoryType> getBranchRemotes() {
        Map<NodeCacheView, RepositoryType> result = new LinkedHashMap<NodeCacheView, RepositoryType>();
        for (Map.Entry<NodeCacheView, String> entry : trackedRemotes.entrySet()) {
            // Local "." upstreams are left out. The map is keyed by the upstream, not the local
            // branch, so two branches sharing an upstream give one entry.
            if (!entry.getValue().equals(".")) {
                result.put(tracking.get(entry.getKey()), new RepositoryType(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * The remote that the checked-out branch tracks, or null.
     */
    @Nullable
    public String getTargetRemoteName() {
        String remote = head != null ? trackedRemotes.get(head) : null;
        // A branch tracking a local branch gives null, just like no tracking.
        return remote != null && !remote.equals(".") ? remote : null;
    }

    /**
     * The branch that the checked-out branch tracks, or null.
     */
    @Nullable
    public NodeCacheView getUpstreamRef() {
        // Unlike getTargetRemoteName, a local upstream is returned too.
        return head != null ? tracking.get(head) : null;
    }

    /**
     * Whether HEAD was on a commit when the refs were read, so that changes can be shown against it.
     */
    public boolean isValid() {
        return headCommit != null;
    }

    @Nullable
    public CommitDetails getHeadCommit() {
        return headCommit;
    }

    /**
     * The SVN information of the refs; empty for a repository without git-svn remote.
     */
    @NotNull
    public PathInfoMap getPathInfo() {
        return pathInfo;
    }

    /**
     * The URL of the remote that the checked-out branch tracks, or null.
     */
    @Nullable
    public PathDto getRemoteRepo() {
        return remoteUrl != null ? new PathDto(remoteUrl) : null;
    }

    /**
     * The Git remotes of the configuration ([remote "NAME"] sections), each a RemoteConfig, in the
     * order of their sections: what fetches and pushes go to.
     */
    @NotNull
    public List getRemotes() {
        return remoteConfigs;
    }

    /**
     * The git-svn remotes of the configuration: Git names that stand for SVN repositories.
     */
    @NotNull
    public List<Remote> getRemoteAliases() {
        return svnRemotes;
    }

    /**
     * The git-svn remotes, whose remote-tracking refs getRefsOf lists.
     */
    @NotNull
    public List<Remote> getRemoteRefs() {
        return svnRemotes;
    }

    /**
     * The git-svn remote of the given name with its name; null for a null name or one that no
     * svn-remote section has.
     */
    @Nullable
    public RemoteEntry findRemote(@Nullable String name) {
        if (name == null) {
            return null;
        }
        for (Remote remote : svnRemotes) {
            if (remote.getName().equals(name)) {
                return new RemoteEntry(name, remote);
            }
        }
        return null;
    }

    /**
     * The local branch with the branch it tracks, that branch's remote and the target that the
     * remote's push refspecs give it; null for a ref that is no local branch of the repository.
     */
    @Nullable
    public BranchInfo getLocalBranch(@NotNull NodeCacheView branch) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (!branch.isLocal() || entryOf(branch) == null) {
            return null;
        }
        String remote = trackedRemotes.get(branch);
        // No remote, or a local upstream: the upstream is given as stored, with no remote and no
        // push target.
        if (remote == null || remote.equals(".")) {
            return new BranchInfo(branch.getBranchName(), tracking.get(branch), null, null);
        }
        PushTarget target = null;
        // The first configuration with that name wins; a remote missing from the Git remotes
        // leaves the target null.
        for (RemoteConfig config : remoteConfigs) {
            if (config.getName().equals(remote)) {
                target = pushTargetOf(config, branch.getFullName());
                break;
            }
        }
        // The upstream as the remote names it: the branch of the remote that the local one is pushed to.
        return new BranchInfo(branch.getBranchName(), remoteBranchOf(branch), new RepositoryType(remote), target);
    }

    /**
     * The destination of the first push refspec ("+SRC:DST", SRC may end in "/*") whose source is
     * the ref; null when none is.
     */
    @Nullable
    private static PushTarget pushTargetOf(@NotNull RemoteConfig remote, @NotNull String fullName) {
        for (String spec : remote.getPushSpecs()) {
            // A leading + (force) is ignored for matching; a spec without a colon pushes to the
            // same name.
            String value = spec.startsWith("+") ? spec.substring(1) : spec;
            int colon = value.indexOf(':');
            String source = colon >= 0 ? value.substring(0, colon) : value;
            String destination = colon >= 0 ? value.substring(colon + 1) : value;
            // Specs are tried in order, so an earlier wildcard spec beats a later exact one.
            if (source.equals(fullName)) {
                return PushTarget.untracked(destination);
            }
            if (source.endsWith("/*") && destination.endsWith("/*")
                && fullName.startsWith(source.substring(0, source.length() - 1))) {
                String rest = fullName.substring(source.length() - 1);
                return PushTarget.untracked(destination.substring(0, destination.length() - 1) + rest);
            }
        }
        return null;
    }

    /**
     * The remote-tracking branches that local branches track, each once, in the order of the
     * branch sections.
     */
    @NotNull
    public List<RemoteBranch> getTracked() {
        List<RemoteBranch> result = new ArrayList<RemoteBranch>();
        for (NodeCacheView upstream : tracking.values()) {
            if (upstream.isRemote()) {
                RemoteBranch branch = new RemoteBranch(new RemoteName(upstream.getRemoteName()), NodeCacheView.toRefName(upstream));
                // Duplicates are judged by RemoteBranch.equals; the order follows the insertion
                // order of the tracking map.
                if (!result.contains(branch)) {
                    result.add(branch);
                }
            }
        }
        return result;
    }
}
