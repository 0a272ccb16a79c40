package norterex;

/**
 * Hands out the push settings of a repository root: the target it was pushed to last.
 */
public interface PushSettingsProvider {

    /**
     * Returns the object that keeps the last push target for the given project context.
     */
    PushConfigurable getDiffModel(ProjectContext projectContext);
}
