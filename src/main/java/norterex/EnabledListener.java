package norterex;

/**
 * Told when a table has been enabled or disabled.
 */
public interface EnabledListener {
    /**
     * Takes no argument, so the new state must be read from the table itself.
     */
    void enabledChanged();
}
