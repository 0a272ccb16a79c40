package norterex;

/**
 * Adds the graph layout and a palette on top of the repository context.
 */
public final class GraphPaintContext extends RepositoryContext2
{
    public GraphPaintContext(GraphLayout layout, SettingsProvider colors, ProcessListener host, RefIndex index,
            ProcessOptions report, ViewSettings settings)
    {
        super(host, index, report, settings);
        this.layout = layout;
        palette = colors;
    }

    public GraphLayout getLayout()
    {
        return layout;
    }

    public SettingsProvider getPalette()
    {
        return palette;
    }

    private final GraphLayout layout;
    private final SettingsProvider palette;
}
