package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A status query of one repository: the changed paths that HEAD, the index and the working tree
 * show below each of its roots. The scan runs when the status is first asked for, until the check
 * tells it to stop.
 */
final class StatusQuery {
	@NotNull
	private final StatusContext context;
	/**
	 * Holds VfsPath roots and is always a copy, so later changes to the caller's list do not reach
	 * the scan.
	 */
	@NotNull
	private final Collection roots;
	@NotNull
	private final Cancellation check;
	/**
	 * Null until the first getEntries call. After that it is kept, even when cancellation cut the
	 * scan short.
	 */
	private Map entries;

	private StatusQuery(@NotNull StatusContext context, @NotNull Collection roots, @NotNull Cancellation check) {
		this.context = context;
		this.roots = roots;
		this.check = check;
	}

	/**
	 * Queries below the given roots (VfsPath) of the repository.
	 */
	@NotNull
	public static StatusQuery create(@NotNull List roots, @NotNull LocalGitRepository repository, @NotNull ProjectStateCheck check) {
		// Each argument is checked, and the exception names it by index.
		if (roots == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (repository == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (check == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		return new StatusQuery(new StatusContext(repository.getRoot(), repository.getRepository()), new ArrayList(roots), check);
	}

	/**
	 * Queries below the paths of the map; a path that another one lies in is scanned with it.
	 */
	@NotNull
	public static StatusQuery query(@NotNull DepthMap paths, @NotNull StatusContext context, @NotNull ProjectStateCheck check) {
		if (paths == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (check == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		// The paths are copied before toRoots merges nested ones.
		return new StatusQuery(context, PathUtil.toRoots(new ArrayList(paths.getPaths())), check);
	}

	/**
	 * The directory that the queried paths are relative to.
	 */
	@NotNull
	public File getWorkingTree() {
		return context.getWorkingTree();
	}

	public boolean isCancelled() {
		return check.isCancelled();
	}

	/**
	 * The status (FileStatusEntry) of each changed path (VfsPath) below the roots, in path order
	 * per root.
	 */
	@NotNull
	public synchronized Map getEntries() {
		if (entries == null) {
			Map result = new LinkedHashMap();
			// Cancellation is checked between roots; within a root, computeStatus gets the check.
			for (Iterator it = roots.iterator(); it.hasNext() && !check.isCancelled();) {
				VfsPath root = (VfsPath) it.next();
				for (Iterator statuses = StatusContext.computeStatus(context.getRepository(), root, check).iterator(); statuses.hasNext();) {
					FileStatusEntry entry = (FileStatusEntry) statuses.next();
					// A path reported twice keeps its first position in the map and the later
					// entry.
					result.put(entry.getPath(), entry);
				}
			}
			entries = result;
		}
		return entries;
	}
}
