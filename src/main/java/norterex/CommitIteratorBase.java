package norterex;

import lombok.SneakyThrows;

/**
 * Commit iterator over the log entries of a source that is opened on first use: each entry becomes
 * a CommitInfo holding only the paths at or below basePath.
 */
public class CommitIteratorBase implements EntryIterator {
    private final IteratorSource source;
    private final String basePath;
    private final long startRevision;
    private final SvnUrl location;
    private final String emailDomain;
    private final IdentityProvider identityFactory;
    /**
     * Null until the first call to hasNext or next. After that, the same iterator is reused for
     * every call.
     */
    private EntryIterator commits;

    /**
     * The constructor only stores its values. They reach SvnCommitIterator when the source is
     * opened.
     */
    public CommitIteratorBase(IteratorSource source,
                              String basePath,
                              long startRevision,
                              SvnUrl location, String emailDomain, IdentityProvider identityFactory) {
        this.source = source;
        this.basePath = basePath;
        this.startRevision = startRevision;
        this.location = location;
        this.emailDomain = emailDomain;
        this.identityFactory = identityFactory;
    }

    public boolean hasNext() {
        return open().hasNext();
    }

    public Object next() {
        return open().next();
    }

    /**
     * Opening may reach the server; its VcsException is passed on to the caller.
     */
    @SneakyThrows
    private EntryIterator open() {
        // The source opens once, on the first hasNext or next, so creating this iterator reaches
        // no server.
        if (commits == null) {
            commits = new SvnCommitIterator(source.open(), basePath, startRevision, location, emailDomain, identityFactory);
        }
        return commits;
    }
}
