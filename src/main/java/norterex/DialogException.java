package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when the values entered in a dialog or preference page are not valid. It names the
 * field (or model) that holds the wrong value, so the error display can focus it, and carries the
 * message and an optional detail text. An empty exception only aborts the save without a message.
 */
public class DialogException extends Exception {

	private final Object field;
	/**
	 * Extra text shown beside the message; null when there is none.
	 */
	private final String details;

	public DialogException(@Nullable Object field, @Nullable String message) {
		this(field, message, null);
	}

	public DialogException(@Nullable Object field, @Nullable String message, @Nullable String details) {
		// A null message is what marks the exception as empty; see isEmpty.
		super(message);
		this.field = field;
		this.details = details;
	}

	/**
	 * Aborts the operation without telling the user anything, for instance after a cancelled
	 * prompt.
	 */
	public static DialogException createEmpty() {
		return new DialogException(null, null, null);
	}

	/**
	 * The field or model of the wrong value, or null.
	 */
	@Nullable
	public Object getField() {
		return field;
	}

	@Nullable
	public String getDetails() {
		return details;
	}

	/**
	 * True for an exception made by createEmpty, which shows no message.
	 */
	public boolean isEmpty() {
		// Any exception built with a null message counts as empty, not only those from
		// createEmpty.
		return getMessage() == null;
	}
}
