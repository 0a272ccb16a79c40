package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs the frame manager with a context registry; only the manager is exposed.
 */
public class FrameManagerHolder
{
    private final AppWindow frameManager;
    private final ContextRegistry registry;
    private final AcceleratorSettings accelerators;

    public FrameManagerHolder(@NotNull AppWindow frameManager, @NotNull ContextRegistry registry,
                              @NotNull AcceleratorSettings accelerators)
    {
        this.frameManager = frameManager;
        this.registry = registry;
        this.accelerators = accelerators;
    }

    /**
     * The accelerator settings that the frames' actions take their key strokes from.
     */
    @NotNull
    public AcceleratorSettings getActionContext()
    {
        return this.accelerators;
    }

    /**
     * Applies the key strokes to the actions of every registered context again and rebuilds the
     * window menus.
     */
    public void refresh()
    {
        this.registry.refreshAll();
        this.frameManager.refreshWindow();
    }

    public AppWindow getFrameManager()
    {
        return this.frameManager;
    }
}
