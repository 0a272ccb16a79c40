package norterex;

/**
 * How a step of a running rebase left the repository.
 */
public enum StepResult {
    /** The step has run; the rebase state of the repository is to be re-read. */
    DONE
}
