package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the text of a link that the user picked in a message, such as an error dialog's details.
 */
interface ClipboardHandler {
	/**
	 * The text must not be null and is the link's text as shown in the message.
	 */
	void copyToClipboard(@NotNull String text);
}
