package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a dialog opened from a view needs of its surroundings: the stored settings, such as the
 * remembered sizes of the dialogs, and the commit list of a repository's log.
 */
public interface DialogEnvironment extends RevisionSource {

	/**
	 * Must not return null; dialogs read their remembered sizes from it.
	 */
	@NotNull
	Settings getSettings();

	/**
	 * Integer settings stored by key.
	 */
	interface Settings {
		/**
		 * The stored value, or the default when none is stored.
		 */
		int getInt(@NotNull String key, int defaultValue);
	}
}
