package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Registry of the active ComponentContexts.
 */
public final class ContextRegistry
{
    /**
     * A context is held at most once; duplicate registration or unknown removal fails the Guard
     * check.
     */
    private final Set contexts;

    public ContextRegistry()
    {
        contexts = new HashSet();
    }

    public void register(@NotNull ComponentContext context)
    {
        Guard.require(!contexts.contains(context));

        contexts.add(context);
        // A newly registered context gets its key strokes at once, not at the next refreshAll.
        context.refresh();
    }

    public void unregister(@NotNull ComponentContext context)
    {
        Guard.require(contexts.contains(context));
        contexts.remove(context);
    }

    public void refreshAll()
    {
        for (ComponentContext i : (Set<ComponentContext>) contexts)
        {
            i.refresh();
        }
    }
}
