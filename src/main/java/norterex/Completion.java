package norterex;

/**
 * Called on the UI thread once a background task has finished.
 */
interface Completion {
}
