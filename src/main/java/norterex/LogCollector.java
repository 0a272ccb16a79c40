package norterex;

import java.util.List;

import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * Appends each entry to the caller's list in the order they are delivered.
 */
class LogCollector implements ISVNLogEntryHandler {
	final List entries;
	final LayoutFetchTask owner;

	LogCollector(LayoutFetchTask layoutFetchTask, List l) {
		this.owner = layoutFetchTask;
		entries = l;
	}

	public void handleLogEntry(SVNLogEntry logEntry) {
		entries.add(logEntry);
	}
}
