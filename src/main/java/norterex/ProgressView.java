package norterex;

/**
 * Shows the progress of a background operation and takes the user's request to cancel it.
 */
public interface ProgressView extends ProgressReporter, Cancellable {
}
