package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a background operation hands back to the UI thread: applied in the UI context once the
 * operation has finished, for instance to show the changes it collected.
 */
public interface OperationResult extends InitListener {

	void apply(@NotNull Context context);

	default void accept(Context context) {
		// accept only forwards, so implementations write apply.
		apply(context);
	}
}
