package norterex;

/**
 * Hands out the view settings of a repository root.
 */
public interface RootViewSettingsProvider {

    /**
     * The view settings of a root, looked up for the given project context.
     */
    ViewSettings getView(ProjectContext projectContext);
}
