package norterex;

/**
 * Runs the git commands that an operation issues on behalf of its target; the stager, committer,
 * resetter and checker of a session take it with each call.
 */
public interface Executor {
}
