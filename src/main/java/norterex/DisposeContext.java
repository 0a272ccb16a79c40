package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a {@link ProcessLaunchHook} learns when its process ended: how it ended.
 */
public final class DisposeContext {
    private final ExecutionStatus status;

    public DisposeContext(@NotNull ExecutionStatus status) {
        // Checked at run time as well, so a hook can always read a status.
        if (status == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.status = status;
    }

    @NotNull
    public ExecutionStatus getStatus() {
        return status;
    }
}
