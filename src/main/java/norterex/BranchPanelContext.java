package norterex;

/**
 * What the branch panels of a repository window share: the process host that runs their tasks,
 * the window they show in, the display settings and the settings state.
 */
public abstract class BranchPanelContext
{
    /**
     * Field names differ from the getters: index is the window, reporter the display settings; go
     * by the types.
     */
    private final ProcessListener host;
    private final ProcessOptions index;
    private final DisplaySettings reporter;
    private final StateHolder settings;

    protected BranchPanelContext(ProcessListener host, ProcessOptions index, DisplaySettings reporter, StateHolder settings)
    {
        // Only the host is checked; the window, display settings and settings state may be null
        // and are handed out as given.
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

    /**
     * The window the panels show in; results of their background refreshes are handed to it.
     */
    public ProcessOptions getWorkingTree()
    {
        return index;
    }

    public StateHolder getConfig()
    {
        return settings;
    }

    public DisplaySettings getStatusReporter()
    {
        return reporter;
    }
}
