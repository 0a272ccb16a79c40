package norterex;

/**
 * Hands out requests on the repositories of the window, for the operations that its actions
 * start.
 */
public interface GitService {
    /**
     * The sessions through which requests on a repository are acquired.
     */
    SessionPool getSessions();
}
