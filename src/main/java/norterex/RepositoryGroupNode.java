package norterex;

import java.util.List;

/**
 * A change node that groups the entries of several repositories.
 */
public interface RepositoryGroupNode extends RepositoryViewNode {
    /**
     * The entries of all the grouped repositories together, in one raw list.
     */
    List getEntries();
}
