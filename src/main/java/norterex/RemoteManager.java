package norterex;

/**
 * Keeps the remotes of the repositories that a window shows.
 */
public interface RemoteManager {
    /**
     * The list of remotes that the manager currently holds.
     */
    RemoteList getRemoteList();
}
