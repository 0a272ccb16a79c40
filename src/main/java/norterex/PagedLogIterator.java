package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * Buffers one page of log entries at a time. It also serves as the log handler that fills that
 * buffer.
 */
class PagedLogIterator implements ISVNLogEntryHandler, EntryIterator {
    private final SvnLogFetcher fetcher;
    private final SvnLocation location;
    private final List buffer;
    private Iterator bufferIterator;
    private final long endRevision;
    private long nextRevision;
    private final long pageSize;
    private long highestRevision;

    public PagedLogIterator(SvnConnection connection, long startRevision, long endRevision, long pageSize, SvnLocation location) {
        fetcher = new SvnLogFetcher(connection, location.getUrl());
        this.endRevision = endRevision;
        this.nextRevision = startRevision;
        this.pageSize = pageSize;
        this.location = location;
        buffer = new ArrayList();
        bufferIterator = buffer.iterator();
        // Starts one below startRevision, so any entry received raises it.
        highestRevision = this.nextRevision - 1;
    }

    public boolean hasNext() {
        fillBuffer();
        return bufferIterator.hasNext();
    }

    public SVNLogEntry next() {
        fillBuffer();
        return (SVNLogEntry) bufferIterator.next();
    }

    public void handleLogEntry(SVNLogEntry entry) {
        if (entry == null) {
            return;
        }
        long revision = entry.getRevision();
        // Tracks the highest revision seen so the next page starts after it.
        if (highestRevision < revision) {
            highestRevision = revision;
        }
        buffer.add(entry);
    }

    private void fillBuffer() {
        // Keeps fetching while the buffer is empty and the range is not used up. It stops when a
        // page comes back empty.
        while (isBufferEmpty() && (nextRevision <= endRevision) && fetchNextPage()) {
        }
    }

    private boolean isBufferEmpty() {
        return !bufferIterator.hasNext();
    }

    private boolean fetchNextPage() {
        long start = getNextRevision();
        buffer.clear();
        // Asks for pageSize + 1 entries, matching the pageSize + 1 revisions that advanceRevision
        // skips.
        fetcher.fetchLog(start, endRevision, pageSize + 1, this);
        advanceRevision();
        bufferIterator = buffer.iterator();
        return buffer.size() > 0;
    }

    private void advanceRevision() {
        // The next page starts past both the requested window and the highest revision received.
        // With nextRevision 1, pageSize 100 and highest 57, the next start is max(102, 58) = 102.
        nextRevision = Math.max(nextRevision + pageSize + 1, highestRevision + 1);
    }

    private long getNextRevision() {
        return nextRevision;
    }
}
