package norterex;

/**
 * When enabled, only index 0 is discardable. No index is ever semi-discardable.
 */
public class RootOnlyPredicate implements DiscardPolicy {
    private final boolean enabled;

    public RootOnlyPredicate(boolean enabled) {
        this.enabled = enabled;
    }

    public void begin(int index) {}

    public boolean isDiscardable(int index) {
        return enabled && index == 0;
    }

    public boolean isSemiDiscardable(int index) {
        return false;
    }
}
