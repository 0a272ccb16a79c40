package norterex;

/**
 * Builds a merge source for a project context.
 */
public interface MergeSourceFactory {
    MergeSource create(ProjectContext context);
}
