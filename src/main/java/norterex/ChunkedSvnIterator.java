package norterex;

/**
 * Commit iterator over the given revision range, read from the server in pages of 100 log entries.
 */
public class ChunkedSvnIterator extends CommitIteratorBase implements MergedRevisionFetcher {
    public ChunkedSvnIterator(final SvnConnection connection,
                              final long startRevision,
                              long endRevision,
                              SvnLocation revisionedUrl,
                              SvnUrl location, String emailDomain,
                              String basePath,
                              long fromRevision,
                              long latestRevision,
                              IdentityProvider identityFactory) {
        super(new RevisionRangeSource(connection, startRevision, endRevision, 100, revisionedUrl, latestRevision), basePath, fromRevision, location, emailDomain, identityFactory);
    }

    /**
     * The entries of this iterator, read once; the reader may push an entry back.
     */
    public PushbackEntryIterator open() {
        return new PushbackIterator(this);
    }
}
