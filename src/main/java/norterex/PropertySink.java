package norterex;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Receives the svn properties read for a path; names it does not accept are not stored.
 */
public interface PropertySink {

	boolean isAccepted(String name);

	void store(String name, SVNPropertyValue value);

	/**
	 * These defaults only forward, so implementations define isAccepted and store alone.
	 */
	default boolean accepts(String name) {
		return isAccepted(name);
	}

	default void put(String name, SVNPropertyValue value) {
		store(name, value);
	}
}
