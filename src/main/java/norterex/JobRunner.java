package norterex;

/**
 * Runs jobs on repositories in the background; the filter names the job in the progress view and
 * picks what is refreshed afterwards.
 */
public interface JobRunner {

    void schedule(RepositoryTask task, PrefixFilter filter);

    void schedule(ProjectOperation job, PrefixFilter filter);
}
