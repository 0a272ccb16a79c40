package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Immutable record of what to push for one repository: its selection, the ref targets, and whether
 * force is required.
 */
public final class PushItem
{
    public PushItem(@NotNull ProjectContext branch, @NotNull RemoteSpec source, @NotNull RefTargetMap result, boolean forced)
    {
        this.branch = branch;
        this.result = result;
        this.source = source;
        this.forced = forced;
    }

    public boolean isForced()
    {
        return forced;
    }


    public ProjectContext getBranch()
    {
        return branch;
    }


    public RefTargetMap getResult()
    {
        return result;
    }


    public RemoteSpec getSource()
    {
        return source;
    }


    /**
     * The remote the refs are pushed to: the selection itself, which names it.
     */
    public RemoteSpec getRemote()
    {
        return source;
    }


    public RefTargetMap getRefTargets()
    {
        return result;
    }


    private final ProjectContext branch;
    private final RefTargetMap result;
    private final RemoteSpec source;
    private final boolean forced;
}   // PushItem
