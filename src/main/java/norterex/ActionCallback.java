package norterex;

/**
 * Handed to an action's selection step; the action that runs the step finishes through it.
 */
interface ActionCallback {
    /** Runs what the action does once its step is done. */
    void finished();
}
