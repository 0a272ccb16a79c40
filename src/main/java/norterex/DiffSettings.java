package norterex;

/**
 * Diff settings shared by the compare views of the application; created once by
 * AppSettingsHolder.
 */
public class DiffSettings {

    /**
     * Holds no state; the instance created by AppSettingsHolder is the shared one.
     */
    public DiffSettings() {
    }
}
