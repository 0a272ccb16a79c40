package norterex;

/**
 * Strategy used for hosted remotes: it does nothing, supplies no per-branch target so default
 * handling applies, and always reports enabled.
 */
final class NoOpTrackingStrategy implements ControlChangeListener, PageContent, TrackingStrategy {
    public NoOpTrackingStrategy() {
    }

    public void onChanged(BaseControl source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void validate(BaseControl source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void reset() {
    }

    public void configure(PushTargetView view) {
    }

    public PushTarget getStrategyFor(NodeCacheView branch) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Null means canProceed falls back to its default per-branch handling.
        return null;
    }

    public boolean isEnabled() {
        return true;
    }
}
