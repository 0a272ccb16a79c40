package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects push items keyed by getBranch(). Adding a second item for the same key replaces the
 * first.
 */
public final class PushPlan
{
    public PushPlan()
    {
        items = new HashMap();
    }


    @NotNull
    public Set getBranches()
    {
        return items.keySet();
    }


    public void add(@NotNull PushItem info)
    {
        items.put(info.getBranch(), info);
    }


    public PushItem get(@NotNull ProjectContext branch)
    {
        // Returns null when no item was added for the given key.
        return (PushItem) items.get(branch);
    }


    private final Map items;
}   // PushPlan
