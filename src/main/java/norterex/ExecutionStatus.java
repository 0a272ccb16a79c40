package norterex;

/**
 * How a helper process ended: it succeeded, failed, failed because authentication was refused, or
 * was cancelled.
 */
public enum ExecutionStatus {
    success,
    failure,
    /**
     * Kept apart from failure so cleanup can tell refused credentials from other failures.
     */
    failure_authentication,
    cancelled
}
