package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Reads the SVN log for one URL and falls back to a shorter range when the path is missing at the
 * end revision.
 */
public class SvnLogFetcher {
    private final SvnConnection connection;
    private final SvnUrl url;

    public SvnLogFetcher(@NotNull SvnConnection connection, @NotNull SvnUrl url) {
        this.connection = connection;
        this.url = url;
    }

    public void fetchLog(long startRevision, long endRevision, long limit, @NotNull ISVNLogEntryHandler handler) {
        SVNRepository mainRepository = openRepository(url);
        fetchLogWithFallback(mainRepository, startRevision, endRevision, limit, handler);
    }

    @SneakyThrows
    private void fetchLogWithFallback(@NotNull SVNRepository mainRepository, long startRevision, long endRevision, long limit, @NotNull ISVNLogEntryHandler handler) {
        try {
            fetchLogEntries(mainRepository, startRevision, endRevision, limit, handler);
            return;
        } catch (SVNException e) {
            // Only FS_NOT_FOUND leads to the fallback; every other SVN error is wrapped and
            // thrown.
            if (!isNotFound(e)) throw VcsException.wrap(e);
        }

        fetchAfterDeletions(startRevision, endRevision, limit, handler);
    }

    private SVNRepository openRepository(@NotNull SvnUrl url) {
        return connection.connect(url, true);
    }

    // The path no longer exists: read the log only up to the revision before it was deleted.
    private void fetchAfterDeletions(long startRevision, long endRevision, long limit, @NotNull ISVNLogEntryHandler handler) throws VcsException {
        SVNRepository repository = openRepository(url);
        SvnUrl root = locationOf(repository);
        long deletedRevision = findDeletedRevision(root, url, startRevision, endRevision);
        // If the path was deleted at startRevision itself, no earlier revision is in range, so
        // nothing is fetched.
        if (deletedRevision == startRevision) return;
        // A new connection is opened, so the repository used to look up the root is not reused for
        // the log.
        repository = openRepository(url);
        fetchLogRange(repository, startRevision, deletedRevision - 1, limit, handler);
    }

    @SneakyThrows
    private long findDeletedRevision(@NotNull SvnUrl root, @NotNull SvnUrl url0, long startRevision, long endRevision) {
        String relative = relativePathBetween(root, url0);
        SVNRepository repository = openRepository(root);
        try {
            return repository.getDeletedRevision(relative, startRevision, endRevision);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    private static void fetchLogRange(@NotNull SVNRepository repository, long startRevision, long endRevision, long limit, @NotNull ISVNLogEntryHandler handler) throws VcsException {
        try {
            fetchLogEntries(repository, startRevision, endRevision, limit, handler);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
    }

    private static void fetchLogEntries(
        @NotNull SVNRepository repository,
        long startRevision,
        long endRevision,
        long limit,
        @NotNull ISVNLogEntryHandler handler
    ) throws SVNException {
        // Logs the URL itself (empty relative path) with changed paths included and strict node
        // history. Limit caps the number of entries sent to the handler.
        repository.log(new String[]{""}, startRevision, endRevision, true, true, limit, handler);
    }

    private static String relativePathBetween(@NotNull SvnUrl base, @NotNull SvnUrl target) {
        String basePath = base.asString();
        String targetPath = target.asString();
        // The target URL must lie under the repository root, or the check fails.
        LogHolder.check(PathUtil.isUnder(targetPath, basePath, true));
        return PathUtil.relativePath(basePath, targetPath);
    }

    private static boolean isNotFound(@NotNull SVNException e) {
        return e.getErrorMessage().getErrorCode() == SVNErrorCode.FS_NOT_FOUND;
    }

    @SneakyThrows
    private static SvnUrl locationOf(@NotNull SVNRepository repository) {
        SVNURL url;
        try {
            url = repository.getRepositoryRoot(true);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
        return SvnUrl.fromSvnUrl(url);
    }
}
