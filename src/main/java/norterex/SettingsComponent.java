package norterex;

/**
 * Role of a settings object that the settings manager loads from and saves to its own file.
 */
public interface SettingsComponent {
}
