package norterex;

import java.io.File;

/**
 * Keeps the repositories that are open, one per directory, so that scanners and panels share
 * them; each get counts one user, who gives the repository back with its release.
 */
public interface RepositoryCache extends RepositoryPool {
    /**
     * The repository at the directory, opened on first request and cached afterwards.
     */
    BaseRepository get(File directory);
}
