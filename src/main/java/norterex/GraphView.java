package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Read-only view of the state a log model was last loaded with.
 */
public interface GraphView {
    /**
     * The repository the state was read from.
     */
    @NotNull
    ProjectContext getNode();
}
