package norterex;

import java.util.List;

/**
 * The commits of a history, newest first.
 */
public interface CommitHistory {
    /**
     * The commits (CommitDetails), newest first.
     */
    List getCommits();
}
