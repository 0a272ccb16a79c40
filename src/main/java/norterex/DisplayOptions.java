package norterex;

/**
 * Display options of the general settings.
 */
public interface DisplayOptions {
    /**
     * Whether refs are listed by date instead of by name.
     */
    boolean getSortRefsByDate();

    /**
     * Whether the application nests in the system tray.
     */
    boolean getNestInTray();
}
