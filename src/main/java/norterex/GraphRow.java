package norterex;

import java.util.List;

/**
 * A commit row of a log graph: its commit, subject and the rows of its child commits.
 */
public interface GraphRow {
    CommitId getCommitId();

    String getSubject();

    /**
     * The list is raw, so callers cast each element themselves.
     */
    List getChildIds();
}
