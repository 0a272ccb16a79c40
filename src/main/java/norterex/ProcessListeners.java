package norterex;

/**
 * Ready-made ProcessListeners.
 */
public final class ProcessListeners {

    /**
     * Uses no shared pool: each task runs on a new daemon thread of its own.
     */
    public static final ProcessListener NONE = new DefaultProcessListener();

    /**
     * Holds constants only and is never instantiated.
     */
    private ProcessListeners() {
    }
}
