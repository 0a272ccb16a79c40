package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * logEntries is kept as given, not copied.
 */
class FetchChunk {
    boolean collapsed;
    final long endRevision;
    final PathChangeSet changes;
    private final List/*<CommitInfo>*/ logEntries;
    public LongRange range;
    final LayoutFetchTask owner;

    FetchChunk(LayoutFetchTask layoutFetchTask, boolean b, long unprocessed, PathChangeSet currentRevision, List/*<CommitInfo>*/ chunk, LongRange target) {
    	owner = layoutFetchTask;
    	collapsed = b;
    	endRevision = unprocessed;
    	changes = currentRevision;
    	logEntries = chunk;
    	this.range = target;
    }

    /**
     * Called when applying the chunk failed, before the error is rethrown: the chunk's revisions
     * are logged so the failed window can be told from the log.
     */
    public void abort() {
        LogHolder.getLogger().warn("Fetch of " + logEntries.size() + " revision(s) up to r" + endRevision
                + " aborted");
        printLog();
    }

    /**
     * Writes one debug block per commit, with the revision prefixed by 'r', e.g. "r42" followed by
     * its tree.
     */
    public void printLog() {
        StringBuilder message = new StringBuilder();
        message.append("collapsed=");
        message.append(collapsed);
        message.append('\n');
        for (Iterator iterator = logEntries.iterator(); iterator.hasNext();) {
            CommitInfo commitInfo = (CommitInfo) iterator.next();
            message.append("======");
            message.append('\n');
            message.append('r');
            message.append(commitInfo.getRevision());
            message.append('\n');
            message.append(commitInfo.getTree());
            message.append("======");
            message.append('\n');
        }
        LogHolder.getLogger().debug(message.toString());
    }
}
