package norterex;

/**
 * Holds a settings object: the application preferences, or the working copy of settings that a
 * dialog edits.
 */
public interface SettingsHolder {

    /**
     * Returns the settings object held.
     */
    Object get();
}
