package norterex;

import java.util.List;

/**
 * Receives the files that an operation on one repository has handled, so they can be refreshed.
 */
interface ResultSink {

	/**
	 * Reports that the given files are in the given state, with or without the paths below them.
	 */
	void report(List files, TaskState state, boolean recursive);
}
