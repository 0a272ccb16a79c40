package norterex;

/**
 * The queue that the log window's Blame (CheckoutBranchAction) hands on to the blame runner, which
 * runs the blame task in it.
 */
interface TargetPrompt extends TaskQueue {
}
