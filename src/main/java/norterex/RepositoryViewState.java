package norterex;

import java.util.Set;

/**
 * What a repository window currently shows: the selected entries, the names of the roots shown
 * and where the status of the files comes from.
 */
public interface RepositoryViewState {
    SelectionModel getSelection();

    /**
     * The names of the roots that are shown; the others are filtered out.
     */
    Set getRootFilter();

    /**
     * The same StatusTracker type that a RepositoryWatcher is given as its file status source.
     */
    StatusTracker getStatusSource();
}
