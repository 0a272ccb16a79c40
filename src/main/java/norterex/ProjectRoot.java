package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents the result of parsing a project's root.
 */
public class ProjectRoot implements ProjectContext {

    private static final @NotNull LogSink LOG = LogManager.getLogSink("norterex.root");

    private final @NotNull File directory;
    private final @NotNull RepositoryStatus kind;
    private final @NotNull GitOperationState type;
    private final @Nullable NodeCacheView head;
    private final @Nullable CommitDetails branchRef;
    private final boolean nested;
    private final @Nullable ProjectState status;
    private final @Nullable String name;
    private final @Nullable NodeCacheView upstream;
    private final @NotNull List<CommitId> entries;
    private final @NotNull Remotes remotes;
    private final @NotNull CommitRefs stash;
    private final @NotNull StashState settings;
    private boolean refreshed;

    public static ProjectRoot open(File workTreeRoot, LocalGitRepository repository,
        LogOptions options) {

        return openWith(workTreeRoot, true, repository, options, new DefaultProjectRootFactory());
    }

    public static ProjectRoot openWith(File workTreeRoot, boolean cacheDir, LocalGitRepository localRepo,
        LogOptions options, ProjectRootFactory factory) {

        Repository repository;
        try {
            repository = localRepo.getRepository();
        } catch (OperationException oe) {
            LocalGitRepository.LOG.debug(oe.getMessage(), oe);
            // A config parse error anywhere in the cause chain is rethrown; other open failures
            // give a defect root.
            rethrowConfigErrors(oe);
            return factory.create(workTreeRoot, RepositoryStatus.PRESENT_BUT_DEFECT, GitOperationState.NORMAL, null, null, null, null, null,
                Collections.<CommitId>emptyList(), Remotes.empty(), CommitRefs.empty(), true, StashState.empty());
        }

        // A bare config flag or a missing work tree repository both give a bare root.
        if (repository.getConfig().getBoolean("core", "bare", false) || !localRepo.hasWorkTreeRepo()) {
            return factory.create(workTreeRoot, RepositoryStatus.BARE, GitOperationState.NORMAL, null, null, null, null, null,
                Collections.<CommitId>emptyList(), Remotes.empty(), CommitRefs.empty(), true, StashState.empty());
        }

        // Read before the validity checks, since the missing case below depends on it.
        boolean nested = localRepo.isEmpty();

        String name = null;
        if (!localRepo.isValid()) {
            return factory.create(workTreeRoot, RepositoryStatus.PRESENT_BUT_DEFECT, GitOperationState.NORMAL, null, null, null, null, name,
                Collections.<CommitId>emptyList(), Remotes.empty(), CommitRefs.empty(), true, StashState.empty());
        }
        else if (isDetachedHead(localRepo, options)) {
            return factory.create(workTreeRoot, RepositoryStatus.INCOMPLETE, GitOperationState.NORMAL, null, null, null, null, name,
                Collections.<CommitId>emptyList(), Remotes.empty(), CommitRefs.empty(), true, StashState.empty());
        }
        else if (!cacheDir && nested) {
            return factory.create(workTreeRoot, RepositoryStatus.MISSING, GitOperationState.NORMAL, null, null, null, null, name,
                Collections.<CommitId>emptyList(), Remotes.empty(), CommitRefs.empty(), true, StashState.empty());
        }

        // The early returns above guarantee a valid repository here.
        Guard.require(localRepo.isValid());
        RepositoryStatus kind = RepositoryStatus.VALID;
        List<CommitId> mergeHeads = localRepo.getMergeHeads(true);
        GitOperationState type = determineType(localRepo);
        NodeCacheView head = localRepo.getCurrentBranch();

        CommitRefs stash = CommitRefs.load(localRepo, options);
        NodeCacheView upstream = null;
        if (head != null) {
            RefEntry refEntry = stash.getEntryFor(head);
            upstream = refEntry != null ? refEntry.getRef() : null;
        }

        String mergeMessage = localRepo.readMergeMessage();

        CommitId branchRefId = localRepo.getHead();
        CommitDetails branchRef = branchRefId != null ? localRepo.getCommit(branchRefId) : null;

        RemoteSource remoteSource = RemoteSource.of(localRepo);

        RemoteSettings settings;
        try {
            // Failure to load remote settings is logged and replaced by an empty list rather than
            // failing the open.
            settings = RemoteSettings.load(remoteSource, null);
        } catch (OperationException oe) {
            LOG.error(oe);
            settings = RemoteSettings.empty();
        }

        RemoteEntries entries;
        try {
            entries = RemoteEntries.load(remoteSource, options);
        } catch (OperationException oe) {
            LOG.error(oe.getMessage());
            // Falls back to entries derived from the work tree root alone.
            entries = RemoteEntries.of(workTreeRoot);
        }

        Remotes remotes = combineRemotes(settings, entries);

        return factory.create(workTreeRoot, kind, type, head, branchRef, upstream,
            ProjectStates.forRepository(stash.getPathInfo()), mergeMessage, mergeHeads, remotes, stash,
            nested, StashState.of(localRepo));
    }

    public ProjectRoot(File directory,
        RepositoryStatus kind,
        @NotNull GitOperationState type,
        @Nullable NodeCacheView head,
        @Nullable CommitDetails branchRef,
        @Nullable NodeCacheView upstream,
        @Nullable ProjectState status,
        @Nullable String name,
        List<CommitId> entries,
        Remotes remotes,
        CommitRefs stash,
        boolean nested,
        @NotNull StashState settings) {

        this.directory = directory;
        this.kind = kind;
        this.type = type;
        this.head = head;
        this.status = status;
        this.name = name;
        this.upstream = upstream;
        this.branchRef = branchRef;
        this.nested = nested;
        this.entries = entries;
        this.remotes = remotes;
        this.stash = stash;
        this.settings = settings;
    }

    /**
     * The file of a path of this repository, such as the path a log window shows.
     */
    public final @NotNull File toFile(@NotNull VfsPath path) {
        return resolveFile(path);
    }

    @Override
    public final @NotNull File resolveFile(@NotNull VfsPath path) {
        // The root path maps to the directory itself rather than a child named by an empty path.
        if (VfsPath.ROOT.equals(path)) {
            return directory;
        }
        return new File(directory, path.getPath());
    }

    public final @NotNull VfsPath toRelativePath(@NotNull File file) {
        VfsPath relativize = PathUtils.relativizeFile(directory, file);
        // The file must lie below this root; otherwise the guard fails.
        return Guard.requireNonNull(relativize);
    }

    public final @NotNull File getDirectory() {
        return directory;
    }

    @Override
    public final String toString() {
        return directory.getAbsolutePath();
    }

    public final RepositoryStatus getKind() {
        return kind;
    }

    public final @NotNull GitOperationState getType() {
        return type;
    }

    public final @Nullable NodeCacheView getHead() {
        return head;
    }

    public final boolean hasRemote() {
        return stash.getUpstreamRef() != null;
    }

    public final @Nullable ProjectState getStatus() {
        return status;
    }

    public final @Nullable String getName() {
        return name;
    }

    public final @Nullable NodeCacheView getUpstream() {
        return upstream;
    }

    public final @Nullable CommitId getBranchRef() {
        return branchRef != null ? branchRef.getId() : null;
    }

    public final @Nullable CommitDetails getBranchInfo() {
        return branchRef;
    }

    public final boolean isRefreshed() {
        return refreshed;
    }

    public final void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public final @NotNull List<CommitId> getEntries() {
        // A read-only view; the list itself is not copied.
        return Collections.unmodifiableList(entries);
    }

    public final @NotNull Remotes getRemotes() {
        return remotes;
    }

    public final @NotNull CommitRefs getStash() {
        return stash;
    }

    public final boolean hasConflicts() {
        if (stash == null) {
            return false;
        }
        for (RefDetail detail : stash.getRefs()) {
            if (detail.isConflicted()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isNested() {
        return nested;
    }

    @Override
    public @NotNull StashState getSettings() {
        return settings;
    }

    // -- Helper private static impls ------------------------------------------------------------

    private static @NotNull GitOperationState determineType(LocalGitRepository localRepo) {
        if (localRepo.isRebasing()) {
            return GitOperationState.REBASING;
        }
        else if (localRepo.isMerging()) {
            return GitOperationState.MERGING;
        }
        else if (!localRepo.hasWorkTreeRepo() || RepoProbe.probe(new CacheDir(localRepo.getWorkTree())).getKind() == null) {
            return GitOperationState.NORMAL;
        }
        else {
            return GitOperationState.CHERRY_PICKING;
        }
    }

    /**
     * Configured remotes come first, then the loaded entries; duplicates are kept.
     */
    private static @NotNull Remotes combineRemotes(RemoteSettings r1, RemoteEntries r2) {
        List<Remote> result = new ArrayList<Remote>();
        result.addAll(r1.getList());
        result.addAll(r2.getEntries());
        return new Remotes(result);
    }

    private static void rethrowConfigErrors(OperationException oe) {
        Throwable t = oe;
        while (t != null) {
            if (t instanceof ConfigInvalidException) {
                throw new OperationException(t.getMessage(), t);
            }
            t = t.getCause();
        }
    }

    private static boolean isDetachedHead(@NotNull LocalGitRepository localRepo, @NotNull LogOptions options) {
        try {
            return GitSvnRepository.open(localRepo.getRoot(), null, new SvnFsProbe(options)).getHeadInfo()
                == DetachedFetchState.DETACHED_CHECKOUT;
        } catch (VcsException e) {
            throw new OperationException(e);
        }
    }

}
