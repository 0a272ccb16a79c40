package norterex;

/**
 * An operation that a planner worked out and confirmed, such as a rebase of a branch onto a new
 * base; the queue of the changes view runs it like any step.
 */
public interface OperationPlan extends Operation {
}
