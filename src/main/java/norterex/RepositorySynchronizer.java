package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the repositories of the project in step with the configured repository directories.
 */
interface RepositorySynchronizer {

	/**
	 * Applies the configured repository list, refreshing the given repositories; returns the added
	 * repositories whose directory is missing.
	 */
	@NotNull
	Set findRepositories(@NotNull Set repositories);

	/** Resets the state. */
	void reload();
}
