package norterex;

/**
 * Asks where the file of a revision is checked out to; the checkout action hands it on to the
 * runner that performs the checkout, as the queue that runs the checkout's tasks.
 */
interface TargetPrompt extends TaskQueue {
}
