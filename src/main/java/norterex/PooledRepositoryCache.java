package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The repository cache that keeps opened repositories in a pool, one per directory, and can list
 * what the pool holds.
 */
public class PooledRepositoryCache extends RepositoryCacheImpl {
    private static final LogSink LOG = LogManager.getLogSink("norterex.repositoryPool");

    /**
     * Insertion order lists repositories in the order they were first opened. The set is guarded
     * by its own lock.
     */
    private final Set<File> directories = new LinkedHashSet<File>();

    @Override
    @NotNull
    public LocalGitRepository get(@NotNull File directory) {
        LocalGitRepository repository = super.get(directory);
        synchronized (directories) {
            // The absolute form is stored, so a relative and an absolute path to the same
            // directory count once.
            directories.add(directory.getAbsoluteFile());
        }
        return repository;
    }

    /**
     * Goes over every repository the pool has opened and logs it, so the log shows which
     * repositories (and then which of their packs) are held open.
     */
    public void reloadAll() {
        List<File> pooled;
        synchronized (directories) {
            // The copy is taken under the lock, so logging runs without holding it while get keeps
            // adding.
            pooled = new ArrayList<File>(directories);
        }
        LOG.info("Open Repositories: " + pooled.size());
        for (File directory : pooled) {
            LOG.info("  " + directory.getPath());
        }
    }

    /**
     * Logs the pack files of every pooled repository, which JGit opens when it reads objects.
     */
    public void logOpenPacks() {
        List<File> pooled;
        synchronized (directories) {
            pooled = new ArrayList<File>(directories);
        }
        for (File directory : pooled) {
            File adminDir = LocalGitRepository.findAdminDir(directory);
            // A directory with no admin dir, or no readable objects/pack folder, gives null and is
            // skipped.
            File[] packs = adminDir != null ? new File(adminDir, "objects/pack").listFiles() : null;
            if (packs == null) {
                continue;
            }
            for (File pack : packs) {
                // Only .pack files are logged; index and other files in the folder are left out.
                if (pack.getName().endsWith(".pack")) {
                    LOG.info("  " + pack.getPath() + " (" + pack.length() + " bytes)");
                }
            }
        }
    }
}
