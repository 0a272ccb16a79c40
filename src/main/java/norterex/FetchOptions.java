package norterex;

import java.io.IOException;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * How a repository's index, head and refs are written: directly through JGit, or through a
 * backend that runs the changes for the repository's directory. The jobs name the steps after
 * what they do with them (prepare, fetch, restore, rebase, pack ...); each of those is one of the
 * basic steps below.
 */
public interface FetchOptions {

    /**
     * The file system the repository is opened with.
     */
    FS getFileSystem();

    /**
     * Brings the index up to date with the working tree before a change.
     */
    void updateIndex(GitSvnRepository repository);

    /**
     * Resets the index to the head.
     */
    void resetIndex(GitSvnRepository repository);

    /**
     * Moves the head, index and working tree to the target.
     */
    void updateHead(GitSvnRepository repository, @NotNull GitTarget target, boolean flag) throws IOException;

    /**
     * Moves the ref of the target from the expected commit (null: wherever it is) to the new one,
     * replaying the commits made on top of it.
     */
    void updateRef(GitSvnRepository repository, GitTarget target, ObjectKey expect, ObjectKey update)
            throws WrappedCodedException;

    /**
     * Sets the flags for writing the repository's packs and logs.
     */
    void setFlags(GitSvnRepository repository, boolean log, boolean cleanup);

    /** Prepares a change: the index is brought up to date. */
    default void prepare(GitSvnRepository repository) {
        // Preparing does nothing more than update the index.
        updateIndex(repository);
    }

    /** Aborts a change: the index is reset to the head. */
    default void abort(GitSvnRepository repository) throws IOException {
        resetIndex(repository);
    }

    /** Checks out the fetched target. */
    default void fetch(GitSvnRepository repository, @NotNull GitTarget target, boolean flag) throws IOException {
        // Fetch, apply, restore and write all go to updateHead. Overriding updateHead changes all
        // four steps, and overriding one of them changes only that step.
        updateHead(repository, target, flag);
    }

    /** Applies the target to the working tree. */
    default void apply(GitSvnRepository repository, @NotNull GitTarget target, boolean flag) throws IOException {
        updateHead(repository, target, flag);
    }

    /** Restores the head to the target. */
    default void restore(GitSvnRepository repository, @NotNull GitTarget target, boolean flag) throws IOException {
        updateHead(repository, target, flag);
    }

    /** Writes the target as the new head. */
    default void write(GitSvnRepository repository, @NotNull GitTarget target, boolean flag) throws IOException {
        updateHead(repository, target, flag);
    }

    /** Rebases the commits above the expected base onto the new one. */
    default void rebase(GitSvnRepository repository, GitTarget target, ObjectKey expect, ObjectKey update)
            throws WrappedCodedException {
        // A null expect moves the ref from wherever it is.
        updateRef(repository, target, expect, update);
    }

    /** Packs the repository: log writes the pack log, cleanup drops the packed loose objects. */
    default void pack(GitSvnRepository repository, boolean log, boolean cleanup) {
        // Packing here only passes the two flags on to setFlags.
        setFlags(repository, log, cleanup);
    }
}
