package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What an interactive submodule update needs for the dialogs it shows, such as the URL dialog of
 * a submodule that is not initialized yet.
 */
public interface SubmoduleCallbacks {
	/**
	 * The window context that the dialogs are opened in.
	 */
	@NotNull
	Context getDialogParent();

	/**
	 * Where the dialogs keep their bounds.
	 */
	@NotNull
	WindowStateSource getDialogSettings();
}
