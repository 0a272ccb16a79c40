package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs the frame manager with a context registry; only the manager is exposed.
 */
public class FrameManagerHolder
{
    private final AppWindow frameManager;
    private final ContextRegistry registry;

    public FrameManagerHolder(@NotNull AppWindow frameManager, @NotNull ContextRegistry registry)
    {
        this.frameManager = frameManager;
        this.registry = registry;
    }

    public AppWindow getFrameManager()
    {
        return this.frameManager;
    }
}
