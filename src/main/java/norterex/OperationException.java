package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when an operation on a repository fails. Its message is what the error dialog shows;
 * an optional detail text (a hint or the underlying cause's message) fills the details pane. Unchecked:
 * the repository code throws it from methods that do not declare it.
 */
public class OperationException extends RuntimeException {

	private final String detail;

	public OperationException(@Nullable String message) {
		this(message, (String)null);
	}

	public OperationException(@Nullable String message, @Nullable String detail) {
		super(message);
		this.detail = detail;
	}

	public OperationException(@Nullable String message, @Nullable Throwable cause) {
		super(message, cause);
		// The cause's message becomes the detail only when it differs from the message, so the
		// dialog never shows the same text twice.
		this.detail = cause != null && cause.getMessage() != null && !cause.getMessage().equals(message) ? cause.getMessage() : null;
	}

	public OperationException(@Nullable String message, @Nullable String detail, @Nullable Throwable cause) {
		super(message, cause);
		this.detail = detail;
	}

	public OperationException(@Nullable Throwable cause) {
		// Without a cause message, the message falls back to the cause's toString, or "null" when
		// there is no cause.
		super(cause != null && cause.getMessage() != null ? cause.getMessage() : String.valueOf(cause), cause);
		this.detail = null;
	}

	/**
	 * Wraps a failure with its message and the given detail text.
	 */
	public OperationException(@Nullable Throwable cause, @Nullable String detail) {
		super(cause != null && cause.getMessage() != null ? cause.getMessage() : String.valueOf(cause), cause);
		this.detail = detail;
	}

	/**
	 * The detail text shown below the message, or null.
	 */
	@Nullable
	public String getDetail() {
		return detail;
	}

	/**
	 * Same as getDetail, under another name.
	 */
	@Nullable
	public String getDetails() {
		return getDetail();
	}

	/**
	 * Same as getDetail, under another name.
	 */
	@Nullable
	public String getDetailMessage() {
		return getDetail();
	}
}
