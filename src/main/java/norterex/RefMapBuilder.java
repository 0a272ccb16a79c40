package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Collects refs for a GitRefMap. Adding the same ref twice keeps the last target, since entries is
 * a HashMap.
 */
public final class RefMapBuilder {

    public void addHead() {
        entries.put(NodeCacheView.HEAD, null);
    }

    public void addRef(@NotNull NodeCacheView ref) {
        // Only branches and tags may be pushed without an explicit target; only branches may get
        // one.
        Guard.require(ref.isBranch() || ref.isTag());
        entries.put(ref, null);
    }

    public void addRefTarget(@NotNull NodeCacheView ref, @NotNull PushTarget target) {
        Guard.require(ref.isBranch());
        entries.put(ref, target);
    }

    public GitRefMap build(boolean configureTracking) {
        // Passes the live map without copying it, so later add calls on this builder change maps
        // that were already built.
        return GitRefMap.of(entries, configureTracking);
    }

    private final Map entries;

    public RefMapBuilder() {
        entries = new HashMap();
    }

}
