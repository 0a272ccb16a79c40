package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A change node that stands for one repository.
 */
public interface RepositoryNode extends RepositoryViewNode {
    GitRepositorySnapshot getRepo();

    File getRoot();

    List getEntries();

    /** The root directory of the repository's working tree. */
    default List getDirectories() {
        // An immutable one-element list holding the root node built for this repository.
        return Collections.singletonList(CommitNodeImpl.createRoot(this));
    }
}
