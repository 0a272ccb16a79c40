package norterex;

import java.util.Collection;

/**
 * Refreshes the changed paths of a refresh target, on the calling thread or queued.
 */
public interface PathRefresher {

    /**
     * Returns after the paths have been refreshed on the calling thread.
     */
    void refreshSyncGeneric(RefreshTarget refreshable, Collection<RefreshRequest> paths);

    /**
     * Queues the refresh and does not wait for it.
     */
    void refreshGeneric(RefreshTarget refreshable, Collection<RefreshRequest> paths);
}
