package norterex;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Git commands that jobs run on a repository in the file system, and the file-system queries
 * they need.
 */
public interface GitOperations {
    boolean isEnabled();

    boolean hasConfigFlag(GitSvnRepository path, String key, String value);

    org.eclipse.jgit.util.FS getFS();

    boolean isRepositoryFile(File path);

    boolean isRepositoryRoot(File path);

    void initRepository(File path);

    /**
     * Declared to throw WrappedCodedException, as mergeCommits is; callers of these two must
     * handle it.
     */
    void resetHead(File path, GitTarget target, ObjectKey head, ObjectKey default_) throws WrappedCodedException;

    void commitChanges(File path, @NotNull GitTarget ref, boolean force);

    void assertClean(File path);

    /**
     * The list is raw; its element type is set by the implementation.
     */
    void mergeCommits(File path, List commits) throws WrappedCodedException;

    void stageFiles(File path, GitTarget ref, boolean force);

    void addSparseCheckoutPaths(@NotNull File repositoryRoot, @NotNull File gitDir, @NotNull Collection paths);

    void updateIndexFlags(File path, boolean assumeUnchanged, boolean skipWorktree);

    /**
     * Initializes all submodules of the repository at the path (git submodule init).
     */
    void init(VfsPath path);

    /**
     * Registers the repository at submodule as a submodule, under the URL, of the repository at
     * path.
     */
    void register(@NotNull VfsPath submodule, GitUrl url, @NotNull VfsPath path);
}
