package norterex;

/**
 * What the branch panels of a repository window share: the process host that runs their tasks,
 * the ref index of the working tree, the status reporter and the view settings.
 */
public abstract class RepositoryContext2
{
    private final ProcessListener host;
    private final RefIndex index;
    private final ProcessOptions reporter;
    private final ViewSettings settings;

    protected RepositoryContext2(ProcessListener host, RefIndex index, ProcessOptions reporter, ViewSettings settings)
    {
        if (host == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.host = host;
        this.index = index;
        this.reporter = reporter;
        this.settings = settings;
    }

    /**
     * The process host of the repository; tasks of the window are scheduled on it.
     */
    public ProcessListener getRepository()
    {
        return host;
    }

    public RefIndex getWorkingTree()
    {
        return index;
    }

    public ViewSettings getConfig()
    {
        return settings;
    }

    public ProcessOptions getStatusReporter()
    {
        return reporter;
    }
}
