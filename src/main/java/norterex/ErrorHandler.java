package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Handles failures that do not stop the program: a settings file that could not be written is
 * logged, and a rejected entry on a message page is signalled to the user, who may try again.
 */
final class ErrorHandler {
    private static final LogSink LOG = LogManager.getLogSink("norterex.settings");

    /**
     * Logs a failure to store settings; the caller carries on without them.
     */
    static void handle(@NotNull StorageException e) {
        // Checked explicitly, since the annotation alone does not stop a null.
        if (e == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The exception goes along with the message so its stack trace can be logged.
        LOG.error("Could not save settings: " + e.getMessage(), e);
    }

    private final MessagePage page;

    ErrorHandler(@NotNull MessagePage page) {
        if (page == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.page = page;
    }

    /**
     * Beeps and shows that the entry was not accepted; the primary button stays enabled, so the
     * user can enter it again.
     */
    void signalError() {
        // Null off the UI thread; the error is then shown without a beep.
        Display display = Display.getCurrent();
        if (display != null) {
            display.beep();
        }
        page.setError("The entered password is not correct.", true);
    }
}
