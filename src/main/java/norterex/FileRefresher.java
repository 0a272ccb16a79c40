package norterex;

import java.util.Collection;

/**
 * Told by a file operation which paths it changed, so that their state is scanned again.
 */
public interface FileRefresher {

	/**
	 * @param paths     the paths to scan again
	 * @param scope     how much below each path to scan
	 * @param recursive whether the paths' submodules are scanned too
	 */
	void refresh(Collection paths, PathScope scope, boolean recursive);
}
