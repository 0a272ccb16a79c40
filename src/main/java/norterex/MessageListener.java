package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the output of a remote command such as a push: its messages, its errors and the end.
 */
public interface MessageListener {
	void onMessage(@NotNull String message);

	void onError(@NotNull String message);

	/**
	 * Called once the command ends, after its messages and errors.
	 */
	void onFinished();
}
