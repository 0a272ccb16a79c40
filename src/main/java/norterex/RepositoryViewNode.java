package norterex;

import java.util.Collections;
import java.util.List;

/**
 * A node that the repositories view of a changes view shows, such as a repository or a group of
 * them; the view's model reads the selected ones to decide what its actions work on.
 */
public interface RepositoryViewNode extends SelectableViewItem {
    /**
     * The root directory nodes (WorkingTreeDirectory) of the working trees that the node stands for, which
     * the directory actions work on when the node is selected.
     */
    default List getDirectories() {
        // The default for nodes that stand for no working tree. The directory actions then have
        // nothing to work on.
        return Collections.emptyList();
    }
}
