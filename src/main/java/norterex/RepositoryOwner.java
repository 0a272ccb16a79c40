package norterex;

import org.eclipse.jgit.util.FS;

/**
 * The local repository that owns repository entries; it gives their file system.
 */
public interface RepositoryOwner {
    /**
     * The file system used for the entries of this repository.
     */
    FS getFS();
}
