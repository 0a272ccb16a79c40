package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * logEntries is kept as given, not copied.
 */
class FetchChunk {
    boolean sendCopyFrom;
    final long revision;
    final PathChangeSet revisionInfo;
    private final List/*<CommitInfo>*/ logEntries;
    public LongRange target;
    final LayoutFetchTask owner;

    FetchChunk(LayoutFetchTask layoutFetchTask, boolean b, long unprocessed, PathChangeSet currentRevision, List/*<CommitInfo>*/ chunk, LongRange target) {
    	owner = layoutFetchTask;
    	sendCopyFrom = b;
    	revision = unprocessed;
    	revisionInfo = currentRevision;
    	logEntries = chunk;
    	this.target = target;
    }

    /**
     * Writes one debug block per commit, with the revision prefixed by 'r', e.g. "r42" followed by
     * its tree.
     */
    public void printLog() {
        StringBuilder message = new StringBuilder();
        message.append("sendCopyFrom=");
        message.append(sendCopyFrom);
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
