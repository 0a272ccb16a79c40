package norterex;

/**
 * Hands out the style settings of a repository root.
 */
public interface StyleSettingsProvider {

    /**
     * Returns the style settings for the root that the given context names.
     */
    StyleSettings getStyle(ProjectContext projectContext);
}
