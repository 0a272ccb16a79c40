package norterex;

/**
 * View settings shared by the panels of a repository window; created once per application by
 * AppSettingsHolder and handed to the repository contexts.
 */
public class ViewSettings {

    /**
     * Takes no arguments; one instance is created and shared per application.
     */
    public ViewSettings() {
    }
}
