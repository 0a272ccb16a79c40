package norterex;

import org.jetbrains.annotations.NotNull;

class ClipboardCopyAction implements ClipboardHandler {
	final ConnectionFailedResult owner;

	ClipboardCopyAction(ConnectionFailedResult b) {
		owner= b;
	}
	/**
	 * A null text throws IllegalArgumentException.
	 */
	public void copyToClipboard(@NotNull String text) {
		if (text == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		BrowserLauncher.openUrl(text);
	}
}
