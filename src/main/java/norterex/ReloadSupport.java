package norterex;

/**
 * Reaches the reload of a file watch manager from its runnables.
 */
final class ReloadSupport {

    private ReloadSupport() {
    }

    static void reload(FileWatchManager manager) {
        // Only forwards to the manager's reload and adds no checks.
        manager.reload();
    }
}
