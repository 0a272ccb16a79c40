package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A repository, or a path inside one, within a project: given by the project's repository and the
 * path relative to its root. An implementation gives these two; the other members follow from them.
 */
public interface ProjectLocation {

    /** Decides which paths of the repository belong to this one. */
    interface PathFilter {
        boolean matches(@NotNull VfsPath path);

        /** Whether the filter takes in the whole repository, its root included. */
        default boolean isExpanded() {
            // With the default getFilter this is true only for a location at the root path.
            return matches(VfsPath.ROOT);
        }
    }

    @NotNull
    ProjectContext getProjectContext();

    /** The path relative to the repository root; the root path stands for the whole repository. */
    @NotNull
    VfsPath getPath();

    @NotNull
    default ProjectContext getContext() {
        return getProjectContext();
    }

    @NotNull
    default ProjectContext getProject() {
        return getProjectContext();
    }

    /** The repository that settings and log requests are keyed by. */
    @NotNull
    default ProjectContext getRepoId() {
        // By default this and the neighbouring getters all give the same repository; an
        // implementation may override them to differ.
        return getProjectContext();
    }

    /** The repository whose log shows this path. */
    @NotNull
    default ProjectContext getCommitId() {
        return getProjectContext();
    }

    /** The repository this one is cloned into or configured from. */
    @NotNull
    default ProjectContext getRemote() {
        return getProjectContext();
    }

    /** The file on disk that the path names. */
    @NotNull
    default File getDirectory() {
        return getProjectContext().resolveFile(getPath());
    }

    /** Identifies the location: two handles with equal ids stand for the same files. */
    @NotNull
    default File getId() {
        // File equality compares path names, so two spellings of the same directory give unequal
        // ids.
        return getDirectory();
    }

    default String getName() {
        return getDirectory().getName();
    }

    @NotNull
    default String getPathText() {
        return getPath().getPath();
    }

    @NotNull
    default VfsPath getRootPath() {
        return getPath();
    }

    @NotNull
    default VfsPath getSubmodulePath() {
        return getPath();
    }

    @NotNull
    default VfsPath getRef() {
        return getPath();
    }

    @NotNull
    default RepositoryRoot getRepository() {
        // A new RepositoryRoot is made on each call.
        return new RepositoryRoot(getProjectContext().getRootDirectory());
    }

    @NotNull
    default RepositoryRoot getRepositoryRoot() {
        return getRepository();
    }

    /** The repository with its Git-SVN data (its svn remotes), read from its root. */
    @NotNull
    default GitSvnRepository getRepositoryInfo() {
        // Reads the Git-SVN data from disk on each call with the default config scope and file
        // access.
        return GitSvnRepository.open(getProjectContext().getRootDirectory(), ConfigScope.DEFAULT, FileSystemAccess.DEFAULT);
    }

    /** Paths at or below this one. */
    @NotNull
    default PathFilter getFilter() {
        // The path is read once and captured, so the filter keeps matching against it.
        VfsPath root = getPath();
        return path -> root.isAncestorOrSelf(path);
    }
}
