package norterex;

import java.util.Comparator;

/**
 * Orders ids by their text, through Equality.compare.
 */
public final class CommitIdComparator implements Comparator {
	/**
	 * The comparator holds no state, so one shared instance serves every caller.
	 */
	public static final Comparator INSTANCE= new CommitIdComparator();
	
	private static final LogSink log = LogManager.getLogSink("norterex.commits");

	private CommitIdComparator() {
	}

	/** Logs a debug line about commit work. */
	public static void debug(String message) {
		log.debug(message);
	}

	public int compareKeys(CommitId a, CommitId b) {
		return Equality.compare(a.getId(), b.getId());
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments that are not CommitIds throw ClassCastException.
		return compareKeys((CommitId) o1, (CommitId) o2);
	}
}
