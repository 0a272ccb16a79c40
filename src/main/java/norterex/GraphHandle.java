package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository location that a scope hands on.
 */
public interface GraphHandle {
    /**
     * Implementations must never return null.
     */
    @NotNull
    ProjectLocation getGraph();
}
