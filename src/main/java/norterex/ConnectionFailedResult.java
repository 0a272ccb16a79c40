package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the connection failure, naming the repository URL and including the collected message
 * text.
 */
class ConnectionFailedResult implements CommandResult {
	final StringBuilder messageBuilder;
	final ConnectionCheckCommand owner;
	
	ConnectionFailedResult(ConnectionCheckCommand c, StringBuilder b) {
		owner = c;
		messageBuilder = b;
	}
    public void showError(@NotNull Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Passes a ClipboardCopyAction bound to this result as the dialog's clipboard handler.
        ConflictChecker.showErrorDialog(CloneStrings.getLabel(), "Could not connect to the "
                + "repository '" + owner.repository.getUrl() + "'.",
                messageBuilder.toString(), false,
                new ClipboardCopyAction(this), context);
    }
}
