package norterex;

/**
 * A value to be created on the SWT thread; see Fonts.callInSwtThread.
 */
interface Computation {
    /**
     * Runs on the SWT thread; the waiting thread reads the value through
     * ComputationRunnable.getResult.
     */
    Object create();
}
