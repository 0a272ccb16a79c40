package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A push that the remote rejected, at least in part; the detail names what was not pushed.
 */
public class PushFailedException extends OperationException {

	/**
	 * Both may be null and are passed unchanged to OperationException.
	 */
	public PushFailedException(@Nullable String message, @Nullable String detail) {
		super(message, detail);
	}
}
