package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Cleans up a repository with many loose objects, as "git gc --auto" does: the loose objects are
 * estimated from the objects/17 folder and, above the limit, a garbage collection runs once the
 * root's frames are idle.
 */
final class LooseObjectsChecker {
    private static final LogSink LOG = LogManager.getLogSink("norterex.gc");

    /** Git's default gc.auto limit. */
    private static final int LOOSE_OBJECTS_LIMIT = SystemProperties.getIntProperty("gc.autoLooseObjects", 0, 1000000, 6700);

    private LooseObjectsChecker() {
    }

    static void cleanUpIfNeeded(@NotNull final GitRepositorySnapshot repo, @NotNull TaskExecutor executor,
                                @NotNull IdleTaskScheduler scheduler, @NotNull NotificationPublisher reporter,
                                @NotNull ReportContext reportContext, @NotNull RepositoryProvider repositoryProvider,
                                @NotNull Notifier notifier, @NotNull FileWatcher watcher) {
        final File root = repo.getRootDir();
        final File adminDir = LocalGitRepository.findAdminDir(root);
        // A limit of 0 turns the check off, as gc.auto=0 does in Git. Without an admin folder
        // there is nothing to count.
        if (adminDir == null || LOOSE_OBJECTS_LIMIT == 0) {
            return;
        }
        final int estimate = estimateLooseObjects(new File(adminDir, "objects"));
        // A count equal to the limit is still fine; only a higher one schedules a clean-up.
        if (estimate <= LOOSE_OBJECTS_LIMIT) {
            return;
        }
        LOG.debug("About " + estimate + " loose objects in " + root + ", scheduling a clean-up.");
        // Scheduled rather than run here, so the collection waits until the root's frames are
        // idle.
        scheduler.schedule(root, new Runnable() {
            public void run() {
                try {
                    GarbageCollectAction.collectGarbage(repo);
                } catch (Exception e) {
                    LOG.warn("automatic garbage collection failed for " + root, e);
                }
            }

            public String toString() {
                return "clean up of loose objects in " + root;
            }
        }, IdleLevel.INACTIVE);
    }

    /**
     * Loose objects spread evenly over 256 folders by the first byte of their id, so the count of
     * one folder times 256 estimates them all.
     */
    static int estimateLooseObjects(@NotNull File objectsDir) {
        String[] names = new File(objectsDir, "17").list();
        if (names == null) {
            return 0;
        }
        int count = 0;
        for (String name : names) {
            // A loose object's file name is the last 38 hex digits of its id; the folder name
            // holds the first two.
            if (name.length() == 38) {
                count++;
            }
        }
        // For example, 27 objects in the folder give 6912, which is above the default limit of
        // 6700.
        return count * 256;
    }
}
