package norterex;

/**
 * Combines the activation and display-option interfaces for general settings.
 */
public interface GeneralSettingsAware extends Activatable, DisplayOptions {
}
