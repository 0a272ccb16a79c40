package norterex;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Opens paged log iterators over startRevision to min(latest, endRevision).
 */
public class RevisionRangeSource implements IteratorSource {
    private final SvnConnection connection;
    private final long startRevision;
    private final long endRevision;
    private final long pageSize;
    private final SvnLocation location;

    /**
     * -1 means "not yet known"; the first open() queries the server and caches the result, and
     * later opens reuse it.
     */
    private long latestRevision;

    public RevisionRangeSource(SvnConnection connection,
                               final long startRevision,
                               long endRevision,
                               long pageSize,
                               SvnLocation location, long latestRevision) {
        this.connection = connection;
        this.startRevision = startRevision;
        this.endRevision = endRevision;
        this.pageSize = pageSize;
        this.location = location;
        this.latestRevision = latestRevision;
    }

    public EntryIterator open() throws VcsException {
        long latest;
        try {
            SVNRepository repository = connection.connect(location.getUrl(), true);
            latest = latestRevision(repository);
        } catch (SVNException e) {
            throw VcsException.wrap(e);
        }
        // Clamping to latest avoids asking for revisions beyond HEAD. For example, endRevision 500
        // with HEAD 320 gives 320.
        return new PagedLogIterator(connection, startRevision, Math.min(latest, endRevision), pageSize, location);
    }

    private long latestRevision(SVNRepository repository) throws SVNException {
        if (latestRevision == -1) {
            latestRevision = repository.getLatestRevision();
        }
        return latestRevision;
    }
}
