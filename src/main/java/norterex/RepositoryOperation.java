package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on repositories of a project; the same kind of job as RepositoryJob, under the
 * name the operations use.
 */
public abstract class RepositoryOperation extends RepositoryJob
{
    protected RepositoryOperation(@NotNull ProjectContext project)
    {
        super(project);
    }

    protected RepositoryOperation(@NotNull Collection projects)
    {
        // Goes through RepositoryJob's Collection constructor, which copies into an ordered set.
        super(projects);
    }
}
