package norterex;

/**
 * The commands of a list view that its controller drives.
 */
public interface LogCommands {
    /**
     * Shows whether a background load is still pending.
     */
    void refreshView(boolean pending);

    void stop();

    boolean isReady();
}
