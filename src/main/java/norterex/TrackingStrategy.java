package norterex;

/**
 * Decides per-branch push targets for the push panel; a null target selects the default handling.
 */
interface TrackingStrategy {
    void reset();

    void configure(PushTargetView view);

    boolean isEnabled();

    PushTarget getStrategyFor(NodeCacheView branch);
}
