package norterex;

/**
 * The phases of a detached fetch, in the order they run. The current phase is saved in the
 * repository's configuration after each step, so an interrupted fetch resumes at the first
 * unfinished phase.
 */
public enum DetachedFetchState {
    /**
     * A fetch saved in this state has not run any phase yet.
     */
    NOT_STARTED,
    DETACHED_CHECKOUT,
    DETACHED_FETCH,
    DETACHED_JOIN,
    FINISHED
}
