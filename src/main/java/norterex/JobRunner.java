package norterex;

/**
 * Runs jobs on repositories in the background; the progress spec names the job in the progress
 * view and filters the lines of its output.
 */
public interface JobRunner {

    /**
     * Both overloads take the progress spec that names the job and filters its output.
     */
    void schedule(RepositoryTask task, ProgressSpec progress);

    void schedule(ProjectOperation job, ProgressSpec progress);
}
