package norterex;

import java.util.Collection;

/**
 * Refreshes paths of a repository root, either now on the calling thread or later in the
 * background.
 */
public interface RootRefreshHandler {

    /**
     * Failures reach the caller here; scheduleRefresh reports none.
     */
    void refreshNow(RepositoryRoot root, Collection paths) throws OperationException;

    void scheduleRefresh(RepositoryRoot root, Collection paths);
}
