package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A job on one or more repositories of a project, run by the operation executor like every
 * ProjectOperation: for each repository the subclass's execute runs with an open request and
 * the job's target.
 */
public abstract class RepositoryJob extends ProjectOperation
{
    protected RepositoryJob(@NotNull ProjectContext project)
    {
        super(project);
    }

    protected RepositoryJob(@NotNull Set projects)
    {
        super(projects);
    }

    protected RepositoryJob(@NotNull Collection projects)
    {
        // Copied into a LinkedHashSet: duplicates drop out and the collection's iteration order is
        // kept.
        super(new LinkedHashSet(projects));
    }
}
