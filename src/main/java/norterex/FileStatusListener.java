package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives what a file status scan finds: the status of each tracked or modified file and the
 * changes of untracked and missing paths.
 */
public interface FileStatusListener {

	void onFileStatus(@NotNull FileStatusEntry status);

	/**
	 * Untracked and missing paths arrive here with the scope they were found under.
	 */
	void onChange(@NotNull ChangeEntry change, @NotNull PathScope scope);

	/**
	 * A label for the path in progress messages, or null for none.
	 */
	String describe(VfsPath path);

	/**
	 * Whether the scan may skip the content of submodules.
	 */
	boolean isIgnoringSubmodules();
}
