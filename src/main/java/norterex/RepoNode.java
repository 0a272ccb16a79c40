package norterex;

import java.util.Collection;
import java.util.List;

/**
 * A directory node of the working tree model: its child directory nodes and the file nodes it
 * holds directly.
 */
public interface RepoNode {
    /**
     * Child directory nodes only; the files a node holds directly come from getFileNodes.
     */
    Collection getChildren();

    List getFileNodes();
}
