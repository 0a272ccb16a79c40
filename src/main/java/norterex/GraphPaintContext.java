package norterex;

/**
 * Adds the cache that opens log requests and a palette on top of the repository context.
 */
public final class GraphPaintContext extends BranchPanelContext
{
    public GraphPaintContext(RepoCache layout, SettingsProvider colors, ProcessListener host, ProcessOptions index,
            DisplaySettings report, StateHolder settings)
    {
        super(host, index, report, settings);
        this.layout = layout;
        palette = colors;
    }

    public RepoCache getLayout()
    {
        return layout;
    }

    public SettingsProvider getPalette()
    {
        return palette;
    }

    private final RepoCache layout;
    private final SettingsProvider palette;
}
