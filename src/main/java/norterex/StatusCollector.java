package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a file status scan and keeps the status of the wanted paths, to be looked up afterwards.
 */
final class StatusCollector implements FileStatusListener {
	private final Set wantedPaths;
	private final Map statuses = new HashMap();

	private StatusCollector(final Collection paths) {
		// Copied into a hash set for fast membership checks. Later changes to the caller's
		// collection do not reach it.
		this.wantedPaths = new HashSet(paths);
	}

	/**
	 * Scans the roots of the scanner and returns the collector holding the status of each of the
	 * paths that the scan reported.
	 */
	@NotNull
	public static StatusCollector collect(final @NotNull FileStatusScanner scanner, final @NotNull Collection paths) {
		final StatusCollector collector = new StatusCollector(paths);
		scanner.scan(scanner.getRoots(), collector);
		return collector;
	}

	/**
	 * The status the scan reported for the path, or null when it reported none.
	 */
	public FileStatusEntry getStatus(final VfsPath path) {
		return (FileStatusEntry) statuses.get(path);
	}

	public void onFileStatus(final @NotNull FileStatusEntry status) {
		if (status == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Reports for paths not asked for are dropped. A repeated report for a path replaces the
		// earlier one.
		if (wantedPaths.contains(status.getPath())) {
			statuses.put(status.getPath(), status);
		}
	}

	public void onChange(final @NotNull ChangeEntry change, final @NotNull PathScope scope) {
		// Untracked and missing paths carry no index status, so there is nothing to keep.
	}

	public String describe(final VfsPath path) {
		return null;
	}

	/**
	 * This listener does not skip submodules.
	 */
	public boolean isIgnoringSubmodules() {
		return false;
	}
}
