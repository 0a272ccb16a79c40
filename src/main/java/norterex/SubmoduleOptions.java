package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the submodule operations of a panel run with: the dialogs of interactive updates, the
 * strategy that pulls merge with, and the Git and user settings of new submodule clones.
 */
public interface SubmoduleOptions extends SubmoduleCallbacks {
	@NotNull
	MergeStrategy getStrategy();

	/**
	 * Applied to each new submodule clone.
	 */
	@NotNull
	RepositorySettings getRepositorySettings();

	/**
	 * The user identity that new submodule clones use.
	 */
	@NotNull
	UserSettings getUserSettings();
}
