package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The git-submodule command of a repository session, run for one submodule path.
 */
public interface SubmoduleCommand
{
	/**
	 * Registers the submodule in the repository configuration (git submodule init).
	 *
	 * @param output where the command's output goes, as the invoking target gives it
	 */
	void init(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException;

	/**
	 * Checks out the recorded commit of the submodule (git submodule update).
	 *
	 * @param init also registers a submodule that is not initialized yet (--init)
	 * @param fetch fetches missing commits first; false runs with --no-fetch
	 * @param output where the command's output goes, as the invoking target gives it
	 */
	void update(@NotNull VfsPath submodule, boolean init, boolean fetch, @NotNull Object output,
	            @NotNull ProgressReporter progress) throws OperationException;

	/**
	 * Writes the URL that .gitmodules gives for the submodule into the repository configuration
	 * and into the submodule's remote (git submodule sync).
	 */
	void sync(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException;

	/**
	 * Removes the submodule from the repository configuration and empties its work tree, which
	 * the index still records (git submodule deinit).
	 */
	void deinit(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException;

	/**
	 * Removes the submodule from the index and its section from .gitmodules, which is staged; its
	 * files stay on disk.
	 */
	void remove(@NotNull VfsPath submodule, @NotNull Object output) throws OperationException;
}
