package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings that the text editors of the compare and merge views are set up with: the font
 * with its editing options, and the colors of changed lines. Every repository root shows its
 * files with these application-wide settings.
 */
public final class EditorSettings implements ViewSettingsProvider {
    private final FontSettings fontSettings;
    private final ConflictColorScheme colorScheme;
    private final ViewSettings viewSettings = new ViewSettings();

    /**
     * @param fontSettings the font and editing options stored with the preferences, which the
     * Preferences dialog changes in place
     * @param colorScheme the colors of Built-in Text Editors > Colors, kept and changed alike
     */
    public EditorSettings(@NotNull FontSettings fontSettings, @NotNull ConflictColorScheme colorScheme) {
        // Both are kept by reference, so changes made in the Preferences dialog reach every editor
        // without a new instance.
        this.fontSettings = fontSettings;
        this.colorScheme = colorScheme;
    }

    @NotNull
    public ViewSettings getView(ProjectContext projectContext) {
        // One ViewSettings serves every project; the project context is not consulted.
        return viewSettings;
    }

    @NotNull
    public FontSettings getFontSettings() {
        return fontSettings;
    }

    @NotNull
    public ConflictColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * Editors create their fonts from the font settings.
     */
    @NotNull
    public FontProvider getViewSettings() {
        return fontSettings;
    }
}
