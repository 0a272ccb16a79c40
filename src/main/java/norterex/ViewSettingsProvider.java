package norterex;

/**
 * Hands out the application-wide font, color scheme and view settings that editors are set up with.
 */
public interface ViewSettingsProvider {

    FontSettings getFontSettings();

    ConflictColorScheme getColorScheme();

    /**
     * The view settings are handed out as a FontProvider.
     */
    FontProvider getViewSettings();
}
