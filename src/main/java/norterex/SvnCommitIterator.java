package norterex;

import java.util.Date;
import java.util.Map;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.PersonIdent;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;

/**
 * Turns raw SVN log entries from the source into CommitInfo objects, keeping only paths at or
 * below basePath.
 */
class SvnCommitIterator implements EntryIterator {
    private final EntryIterator source;
    private final String basePath;
    private final long startRevision;
    private final SvnUrl location;
    private final String emailDomain;
    private final IdentityProvider identityFactory;

    public SvnCommitIterator(EntryIterator source,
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
        return source.hasNext();
    }

    @SneakyThrows
    public CommitInfo next() {
        // The source must yield SVNLogEntry objects; any other type fails the cast.
        SVNLogEntry entry = (SVNLogEntry) source.next();
        if (entry == null) return null;
        long revision = entry.getRevision();
        Map changedPaths = entry.getChangedPaths();
        String author = entry.getAuthor();
        java.util.Date date = entry.getDate();
        String message = entry.getMessage();
        // A negative revision is treated as a server error and raised, not skipped.
        if (revision < 0) {
            throw new VcsException("Invalid log entry received from the server: its revision is set to " + revision);
        }
        PathChangeSet changes = new PathChangeSet();
        boolean pending = false;
        for (Object e : changedPaths.keySet()) {
            String keyPath = (String) e;
            SVNLogEntryPath path = (SVNLogEntryPath) changedPaths.get(keyPath);
            keyPath = PathUtil.normalize(keyPath);
            String relativePath;
            // Paths under basePath are made relative to it, so basePath itself becomes "".
            if (PathUtil.isUnder(keyPath, basePath, false)) {
                relativePath = PathUtil.relativize(basePath, keyPath);
            } else if ((PathUtil.isUnder(basePath, keyPath, false) && path.getCopyPath() != null)) {
                relativePath = "";
            } else {
                continue;
            }
            String copyPath = path.getCopyPath();
            long copyRevision = path.getCopyRevision();
            boolean hidden = false;
            if (copyPath != null) {
                copyPath = PathUtil.normalize(copyPath);
                // A copy source is kept only when its revision is at or after startRevision and it
                // lies under basePath. Otherwise the change is hidden and the commit is marked
                // pending, because its origin falls outside the imported history.
                if (copyRevision >= startRevision && PathUtil.isUnder(copyPath, basePath, false)) {
                    copyPath = PathUtil.relativize(basePath, copyPath);
                } else {
                    pending = true;
                    hidden = true;
                }
            }
            ChangedPath change = new ChangedPath(relativePath, revision, copyPath, copyRevision, path.getType(), false);
            change.setHidden(hidden);
            changes.addEntry(change);
        }
        // Missing author or date gets a placeholder so that identity creation always receives
        // non-null values; the date falls back to the epoch.
        if (author == null) author = "(no author)";
        if (date == null) date = new Date(0);
        PersonIdent ident = LogHolder.checkNotNull(identityFactory.createIdentity(author, emailDomain, date));
        CommitInfo info = new CommitInfo(revision, changes, ident, message, location, emailDomain);
        info.setPending(pending);
        return info;
    }
}
