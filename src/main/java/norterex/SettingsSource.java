package norterex;

/**
 * Source of the settings that a project scope delegates to, such as its local settings.
 */
public interface SettingsSource {
}
