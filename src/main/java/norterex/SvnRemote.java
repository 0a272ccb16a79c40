package norterex;

import java.io.IOException;
import java.util.Collection;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Wraps one svn remote of a Git repository. Cached state such as uuid, repository root and max
 * revisions lives in that remote's RepositoryConfig, and this class reads and writes it there.
 */
public class SvnRemote {
    private final Remote remoteConfig;
    private final GitSvnRepository gitRepository;
    private final SvnConnection repositoryProvider;

    public SvnRemote(Remote remoteConfig, GitSvnRepository gitRepository, SvnConnection repositoryProvider) {
        this.gitRepository = gitRepository;
        this.remoteConfig = remoteConfig;
        this.repositoryProvider = repositoryProvider;
    }

    public RepositoryType getSvnSource() {
        RepositoryType type = this.remoteConfig.getType();
        if (type == null) {
            throw new IllegalStateException();
        }
        return type;
    }

    public Remote getRemoteConfig() {
        Remote remote = this.remoteConfig;
        if (remote == null) {
            throw new IllegalStateException();
        }
        return remote;
    }

    /**
     * The configured URL of the remote.
     */
    public SvnUrl getUrl() {
        SvnUrl url = this.remoteConfig.getUrl();
        if (url == null) {
            throw new IllegalStateException();
        }
        return url;
    }

    /**
     * The remote as a location at HEAD: the root of its repository and the path of the remote's
     * root below it.
     */
    public SvnLocation getLocation() {
        return new SvnLocation(resolveRootUrl(), -1L, getRelativeRootPath());
    }

    /**
     * The key under which the repository keeps the state of this remote: its configuration section.
     */
    public RepositoryType getRemoteKey() {
        return getSvnSource();
    }

    /**
     * Identifies the Subversion repository of the remote by its uuid.
     */
    public RepositoryId getRepositoryId() {
        return new RepositoryId(getUuid());
    }

    /**
     * The path of the remote's root below the repository root, which merge info paths start with.
     */
    public String getRootPath() {
        return getRelativeRootPath();
    }

    public boolean isReachable() {
        return canConnect();
    }

    public long queryLatestRevision(boolean store) {
        return getRevisionFromRepository(store);
    }

    public SvnUrl getRootUrl() {
        SvnUrl rootUrl = this.remoteConfig.getEffectiveUrl();
        if (rootUrl == null) {
            throw new IllegalStateException();
        }
        return rootUrl;
    }

    /**
     * Only ever raises the stored revision, never lowers it.
     */
    public void ensureFetchedUpTo(long minimalRevision) {
        if (findLastFetchedRevision(false) < minimalRevision) {
            storeLastFetchedRevision(minimalRevision);
        }
    }

    public long getLatestRemoteRevision() {
        return getRevisionFromRepository(true);
    }

    public long getLastFetchedRevision() {
        return findLastFetchedRevision(true);
    }

    @SneakyThrows
    public String getUuid() {
        return getUuid(true);
    }

    public String getUuid(boolean required) throws VcsException {
        String uuid = this.remoteConfig.getUuid();
        if (uuid != null) {
            return uuid;
        }
        return resolveUuid(true, required);
    }

    @SneakyThrows
    public RepositoryConfig openStore() {
        RepositoryConfig repositoryConfig = new RepositoryConfig(this.gitRepository, getSvnSource());
        try {
            repositoryConfig.load();
            if (repositoryConfig == null) {
                throw new IllegalStateException();
            }
            return repositoryConfig;
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } catch (ConfigInvalidException e2) {
            throw VcsException.wrap(e2);
        }
    }

    public boolean canConnect() {
        try {
            getRootRepository().testConnection();
            return true;
        } catch (VcsException e) {
            return false;
        } catch (SVNException e2) {
            return false;
        }
    }

    public SvnUrl resolveRootUrl() {
        SvnUrl resolveRootUrl = resolveRootUrl(true, true);
        LogHolder.checkNotNull(resolveRootUrl);
        SvnUrl preferredUrl = resolveRootUrl;
        if (preferredUrl == null) {
            throw new IllegalStateException();
        }
        return preferredUrl;
    }

    /**
     * Walks every ref in the repository, not only this remote's, and each ref's history is looked
     * up under this remote's uuid. It starts from -1.
     */
    public long getOldestFetchedRevision() {
        long oldestRevision = -1;
        for (RefName ref : (Collection<RefName>) this.gitRepository.listRefs()) {
            long revision = getEntry(ref).getLatestRevisionNumber();
            // Whenever the current minimum is at most the ref's revision, it is kept. Starting
            // from -1, this stays -1 unless some ref reports a revision below -1.
            if (oldestRevision <= revision) {
                revision = oldestRevision;
            }
            oldestRevision = revision;
        }
        return oldestRevision;
    }

    public String getRelativeRootPath() {
        String relativePath = getRelativePath(resolveRootUrl());
        if (relativePath == null) {
            throw new IllegalStateException();
        }
        return relativePath;
    }

    /**
     * The stored value is the smaller of the branches and tags maximums. -1 means unknown. With
     * scanRefs, it then falls back to the highest head revision among this remote's refs and saves
     * that, so the scan is not repeated. Example: refs at r10 and r42 give 42.
     */
    public long findLastFetchedRevision(boolean scanRefs) {
        RepositoryConfig config = openStore();
        long revision = Math.min(config.getBranchesMaxRev(), config.getTagsMaxRev());
        if (revision != -1 || !scanRefs) {
            return revision;
        }
        long revision2 = revision;
        for (RefName ref : (Collection<RefName>) this.gitRepository.listRefs()) {
            if (this.remoteConfig.getRefs().find(ref) != null) {
                long headRevision = getEntry(ref).getHeadRevisionNumber();
                if (revision2 < headRevision) {
                    revision2 = headRevision;
                }
            }
        }
        if (revision2 != -1) {
            ensureFetchedUpTo(revision2);
        }
        return revision2;
    }

    /**
     * A stored root is reused only while it is still an ancestor of the configured root URL.
     * Otherwise the root is fetched again, unless allowFetch is false, in which case null is
     * returned. The fetched root is saved only when storing is allowed and the layout is enabled.
     */
    @SneakyThrows
    public SvnUrl resolveRootUrl(boolean allowStore, boolean allowFetch) {
        boolean store = allowStore && isSvnLayoutEnabled();
        RepositoryConfig config = openStore();
        SvnUrl svnUrl = config.getReposRoot();
        if (svnUrl == null || !SVNPathUtil.isAncestor(svnUrl.toString(), getRootUrl().toString())) {
            if (!allowFetch) {
                return null;
            }
            SvnUrl rootUrl = fetchRootUrl();
            if (store) {
                config.setReposRoot(rootUrl);
                config.save();
            }
            svnUrl = rootUrl;
        }
        return svnUrl;
    }

    private boolean isSvnLayoutEnabled() {
        return this.remoteConfig.getLayout().isEnabled();
    }

    @SneakyThrows
    public void clearFetchedRevisions() {
        RepositoryConfig config = openStore();
        config.clearReposRoot();
        config.save();
    }

    @SneakyThrows
    public long getRevisionFromRepository(boolean store) {
        try {
            return openRepository(store).getLatestRevision();
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    /**
     * The first uuid seen is stored. After that, a different uuid means the URL now points to
     * another repository, and this fails. A null fetched uuid skips the check.
     */
    @SneakyThrows
    public void verifyUuid() throws VcsException {
        RepositoryConfig config = openStore();
        String expectedUuid = config.getUuid();
        String actualUuid = fetchUuid();
        if (actualUuid != null) {
            if (expectedUuid == null) {
                config.setUuid(actualUuid);
                config.save();
            } else if (!actualUuid.equals(expectedUuid)) {
                throw new VcsException("UUID mismatch: an attempt to work with bad repository");
            }
        }
    }

    @SneakyThrows
    public String fetchUuid() {
        try {
            return getRootRepository().getRepositoryUUID(true);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    @SneakyThrows
    public void clearState() {
        RepositoryConfig config = openStore();
        config.clearUuid();
        config.save();
    }

    public SVNRepository getRootRepository() throws VcsException {
        SVNRepository openRepository = openRepository(true);
        if (openRepository == null) {
            throw new IllegalStateException();
        }
        return openRepository;
    }

    public SVNRepository getRepositoryWithoutCache() {
        SVNRepository openRepository = openRepository(false);
        if (openRepository == null) {
            throw new IllegalStateException();
        }
        return openRepository;
    }

    /**
     * info returns null when the path does not exist at that revision, so a null result reads as
     * false.
     */
    @SneakyThrows
    public boolean revisionExists(SvnUrl url, long revisionNumber, boolean cached) {
        if (url == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        try {
            return getRepositoryForUrl(url, cached).info("", revisionNumber) != null;
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    public SVNRepository getRepositoryForPath(String absolutePath, boolean cached) {
        if (absolutePath == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        SVNRepository repositoryForUrl = getRepositoryForUrl(getRootUrl().resolve(absolutePath, false), cached);
        if (repositoryForUrl == null) {
            throw new IllegalStateException();
        }
        return repositoryForUrl;
    }

    public SVNRepository getRepositoryForUrl(SvnUrl url, boolean cached) {
        if (url == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        SVNRepository svnRepository = this.repositoryProvider.getRepository(url, cached);
        if (svnRepository == null) {
            throw new IllegalStateException();
        }
        return svnRepository;
    }

    public RepositoryHistory getEntry(RefName ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        RepositoryHistory revisionHistory = findEntry(ref, true);
        if (revisionHistory == null) {
            throw new IllegalStateException();
        }
        return revisionHistory;
    }

    /**
     * Failing to get the uuid is not fatal. The history is then built with a null uuid.
     */
    public RepositoryHistory findEntry(RefName ref, boolean allowRemote) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String uuid;
        try {
            uuid = getUuid(allowRemote);
        } catch (VcsException e) {
            uuid = null;
        }
        RepositoryHistory revisionHistory = new StoredRevisionHistory(this.gitRepository, uuid, ref.getName());
        if (revisionHistory == null) {
            throw new IllegalStateException();
        }
        return revisionHistory;
    }

    /**
     * Gives the path of childUrl relative to the configured root URL's path.
     */
    public String getRelativePath(SvnUrl childUrl) {
        if (childUrl == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        String path = SVNPathUtil.getRelativePath(childUrl.getPath(), getRootUrl().getPath());
        if (path == null) {
            throw new IllegalStateException();
        }
        return path;
    }

    /**
     * Writes the same revision to both the branches and tags maximums, so their minimum equals it
     * when read back.
     */
    @SneakyThrows
    public void storeLastFetchedRevision(long revision) {
        LogHolder.getLogger().info("Updating latest fetched revision for svn-remote \"" + this.remoteConfig.getName() + "\" to r" + revision);
        RepositoryConfig segment = new RepositoryConfig(this.gitRepository, this.remoteConfig.getType());
        try {
            segment.load();
            segment.setBranchesMaxRev(revision);
            segment.setTagsMaxRev(revision);
            segment.save();
        } catch (ConfigInvalidException e) {
            throw VcsException.wrap(e);
        } catch (IOException e2) {
            throw VcsException.wrap(e2);
        }
    }

    /**
     * Without a positive fetched revision, the start point is the root at HEAD. Note that
     * getLastFetchedRevision may scan refs and save what it finds.
     */
    public MergedRevisionFetcher createFetcher(long fromRevision, long untilRevision, long maxCandidates, long reportInterval, IdentityProvider identityProvider) {
        SvnUrl url = getRemoteConfig().getUrl();
        SvnUrl rootUrl = getRootUrl();
        long lastFetchedRevision = getLastFetchedRevision();
        return new ChunkedSvnIterator(this.repositoryProvider, fromRevision, untilRevision, lastFetchedRevision > 0 ? SvnLocation.ofRevision(rootUrl, lastFetchedRevision) : SvnLocation.ofHead(rootUrl), url, getUuid(), getRelativeRootPath(), maxCandidates, reportInterval, identityProvider);
    }

    /**
     * A client for the branch of this remote at the path below the remote's root. With useCache
     * it works from what is already fetched and does not contact the repository.
     */
    public SvnClient openClient(String branchPath, final boolean useCache) throws VcsException {
        final SvnBranchBinding branch = getRemoteConfig().getBranchLayout().findBranchByRemote(branchPath);
        if (branch == null) {
            throw new VcsException("No branch of svn-remote \"" + this.remoteConfig.getName() + "\" is bound to " + branchPath);
        }
        return new SvnClient() {
            public void fetch(SvnLocation location, Executor callback, ProgressListener progress,
                              Cancellation cancellable) throws OperationException {
                if (cancellable.isCancelled()) {
                    return;
                }
                try {
                    fetchUpTo(location.getRevision());
                } catch (RuntimeException e) {
                    throw new OperationException("Fetching from " + getUrl() + " failed", e);
                }
            }

            public ObjectKey ensureFetchedUpTo(long revision) throws VcsException {
                if (!useCache && getLastFetchedRevision() < revision) {
                    fetchUpTo(revision);
                }
                return getEntry(branch.getGitReference()).getRevision(revision);
            }
        };
    }

    /**
     * Fetches the remote up to the revision, -1 for HEAD.
     */
    @SneakyThrows
    private void fetchUpTo(long revision) {
        LayoutFetchTask task = new LayoutFetchTask(this.gitRepository, getSvnSource(), new RepositoryAccess(FileSystemAccess.DEFAULT));
        task.setStartRevision(-1L);
        task.setEndRevision(revision);
        task.run(null);
    }

    @SneakyThrows
    public void setUuid(String uuid) {
        if (uuid == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        RepositoryConfig config = openStore();
        config.setUuid(uuid);
        config.save();
    }

    private SVNRepository openRepository(boolean cached) {
        SVNRepository repositoryForUrl = getRepositoryForUrl(getRootUrl(), cached);
        if (repositoryForUrl == null) {
            throw new IllegalStateException();
        }
        return repositoryForUrl;
    }

    /**
     * Reads from the store first and contacts the repository only if allowFetch is true. A fetched
     * uuid is saved only when allowStore is true.
     */
    @SneakyThrows
    private String resolveUuid(boolean allowStore, boolean allowFetch) {
        RepositoryConfig config = openStore();
        String uuid = config.getUuid();
        if (uuid != null) {
            return uuid;
        }
        if (!allowFetch) {
            return null;
        }
        String uuid2 = fetchUuid();
        if (uuid2 != null && allowStore) {
            config.setUuid(uuid2);
            config.save();
        }
        return uuid2;
    }

    @SneakyThrows
    private SvnUrl fetchRootUrl() {
        try {
            SvnUrl of = SvnUrl.of(getRootRepository().getRepositoryRoot(true));
            if (of == null) {
                throw new IllegalStateException();
            }
            return of;
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }
}
