package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories of a project whose nodes are loaded, in the order they were registered. A
 * repository is registered once it is loaded and unregistered when it leaves the project.
 */
public final class NodeRegistry {
	/**
	 * Guarded by this object's lock; registering a repository twice keeps one entry at its first
	 * position.
	 */
	private final Set repositories = new LinkedHashSet();

	public synchronized void register(@NotNull LocalRepository repository) {
		if (repository == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		repositories.add(repository);
	}

	public synchronized void unregister(@NotNull LocalRepository repository) {
		if (repository == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		// Unregistering a repository that is not registered does nothing.
		repositories.remove(repository);
	}
}
