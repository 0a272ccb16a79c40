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
    private final boolean optional;
    private final boolean remoteAutoCrlf;
    private final @NotNull SubmoduleEntry entry;
    private final @Nullable SvnUrl trackingInfo;

    public SubmoduleStatus( @NotNull SubmoduleState state, @NotNull SubmoduleEntry entry, @Nullable SvnUrl trackingInfo, @Nullable ObjectKey key,
            @Nullable ObjectKey other, boolean optional, boolean remoteAutoCrlf ) {
        this.state = state;
        this.entry = entry;
        this.trackingInfo = trackingInfo;
        this.key = key;
        this.other = other;
        this.optional = optional;
        this.remoteAutoCrlf = remoteAutoCrlf;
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
     * Reports only whether the submodule is optional; remoteAutoCrlf has no getter.
     */
    public boolean isOptional() {
        return this.optional;
    }
}
