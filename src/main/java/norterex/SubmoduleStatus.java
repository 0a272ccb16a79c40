package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable snapshot of one submodule: its state, its configured entry and optional tracking data.
 */
public class SubmoduleStatus {
    private final @NotNull SubmoduleState state;
    private final @Nullable ObjectKey key;
    private final @Nullable ObjectKey other;
    private final boolean flag1;
    private final boolean flag2;
    private final @NotNull SubmoduleEntry entry;
    private final @Nullable SvnUrl trackingInfo;

    public SubmoduleStatus( @NotNull SubmoduleState state, @NotNull SubmoduleEntry entry, @Nullable SvnUrl trackingInfo, @Nullable ObjectKey key,
            @Nullable ObjectKey other, boolean flag1, boolean flag2 ) {
        this.state = state;
        this.entry = entry;
        this.trackingInfo = trackingInfo;
        this.key = key;
        this.other = other;
        this.flag1 = flag1;
        this.flag2 = flag2;
    }

    public @NotNull SubmoduleState getState() {
        return this.state;
    }

    public SubmoduleEntry getEntry() {
        return this.entry;
    }

    public @Nullable SvnUrl getTrackingInfo() {
        return this.trackingInfo;
    }

    /**
     * The resolved SVN url of the submodule, or null when it could not be resolved.
     */
    public @Nullable SvnUrl getUrl() {
        return this.trackingInfo;
    }

    /**
     * Reports only the first flag; the second has no getter.
     */
    public boolean isFlagged() {
        return this.flag1;
    }
}
