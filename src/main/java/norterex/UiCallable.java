package norterex;

/**
 * A value to be created on the SWT thread and handed back to the waiting caller; see
 * Fonts.runAndWait.
 */
public interface UiCallable {
    /**
     * Runs on the SWT thread, so it may create and touch widgets.
     */
    Object call();
}
