package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Subversion operations of a repository that is cloned from Subversion.
 */
public interface GitSvnOperations {

    /**
     * Registers an SVN submodule below the path: writes its definition and, with pullNow, fetches
     * and checks it out at once.
     */
    void register(@NotNull VfsPath basePath, @NotNull SubmoduleRegistration registration, boolean pullNow)
            throws OperationException;
}
