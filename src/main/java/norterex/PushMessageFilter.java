package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards every call to the delegate, except git's "failed to push some refs" error. That error
 * arrives as a plain message, because rejected refs are reported separately.
 */
final class PushMessageFilter implements MessageListener {
    private final MessageListener delegate;

    public PushMessageFilter(MessageListener delegate) {
        this.delegate = delegate;
    }

    public void onMessage(@NotNull String message) {
        if (message == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.delegate.onMessage(message);
        }
    }

    public void onError(@NotNull String message) {
        if (message == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (message.contains("error: failed to push some refs")) {
            // Goes through onMessage, so it ends up at delegate.onMessage.
            this.onMessage("failed to push some refs");
        } else {
            this.delegate.onError(message);
        }

    }

    public void onFinished() {
        this.delegate.onFinished();
    }
}
