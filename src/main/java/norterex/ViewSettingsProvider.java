package norterex;

/**
 * Hands out view settings: those of a repository root, and the application-wide font, color scheme
 * and view settings that editors are set up with.
 */
public interface ViewSettingsProvider {

    ViewSettings getView(ProjectContext projectContext);

    FontSettings getFontSettings();

    ColorScheme getColorScheme();

    ViewSettings getViewSettings();
}
