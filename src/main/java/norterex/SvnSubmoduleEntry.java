package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One SVN submodule of a working tree: its path, its definition from the .gitsvnextmodules file and
 * the state of its checkout.
 */
public final class SvnSubmoduleEntry {
    @NotNull
    private final VfsPath path;
    @NotNull
    private final SubmoduleEntry definition;
    @Nullable
    private final SubmoduleStatus status;

    /**
     * The status may be null; isModified then reports false and toString shows only the path.
     */
    SvnSubmoduleEntry(@NotNull VfsPath path, @NotNull SubmoduleEntry definition, @Nullable SubmoduleStatus status) {
        this.path = path;
        this.definition = definition;
        this.status = status;
    }

    /**
     * The path of the submodule, relative to the working tree root.
     */
    @NotNull
    public VfsPath getPath() {
        return path;
    }

    @NotNull
    public SubmoduleEntry getDefinition() {
        return definition;
    }

    @Nullable
    public SubmoduleStatus getStatus() {
        return status;
    }

    /**
     * Whether the checkout of the submodule differs from its definition, so that an update has
     * work to do: it is switched, has no head or another URL. An uninitialized submodule is not
     * modified; it is initialized instead.
     */
    public boolean isModified() {
        // With no known status there is nothing to tell, so it counts as unmodified.
        if (status == null) {
            return false;
        }
        SubmoduleState state = status.getState();
        // All other states, such as NOT_INITIALIZED or UNKNOWN, count as unmodified.
        return state == SubmoduleState.SWITCHED || state == SubmoduleState.NO_HEAD || state == SubmoduleState.URL_MISMATCH;
    }

    @Override
    public String toString() {
        // For example "lib/x (SWITCHED)", or just "lib/x" without a status.
        return path + (status != null ? " (" + status.getState() + ")" : "");
    }
}
