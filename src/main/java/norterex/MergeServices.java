package norterex;

/**
 * Supplies merge context, repository description and configuration listener for a project.
 */
public interface MergeServices {
    MergeContext forCommit(ProjectContext source);
    RevisionSource getRepository(ProjectContext model);
    ColumnSettings getConfig();
}
