package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The commits each anchor of a log graph stands for.
 */
public class RefMap {
    @NotNull
    private final Map map;

    public RefMap(@NotNull Map map) {
        if (map == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Kept as given, not copied, so later changes to the map show through getMap.
        this.map = map;
    }

    /**
     * The commit ids of each anchor.
     */
    @NotNull
    public Map<Anchor, java.util.Set<CommitId>> getMap() {
        return map;
    }
}
