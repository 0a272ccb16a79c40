package norterex;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry of a loaded log: a commit with the people, dates and message it carries, its parents
 * and children in the graph, the refs that point at it and the path the log was read for.
 */
public interface LogEntry {

    /** Whether an entry was read completely; only valid entries join the graph. */
    enum State {
        VALID, MISSING;

        public boolean isValid() {
            return this == VALID;
        }
    }

    @NotNull
    CommitId getId();

    /** The id as the unpushed check keys commits. */
    @NotNull
    default CommitId getSha() {
        // Returns getId unless an implementation overrides it, so both name the same commit.
        return getId();
    }

    @NotNull
    State getState();

    /** The commit as read from the repository. */
    @NotNull
    CommitInfo getCommit();

    /**
     * getInfo and getKey both return getCommit, the same object.
     */
    @NotNull
    default CommitDetails getInfo() {
        return getCommit();
    }

    @NotNull
    default CommitDetails getKey() {
        return getCommit();
    }

    /** Parent ids, first parent first. */
    @NotNull
    List getParents();

    /**
     * The same list as getParents, not a copy.
     */
    @NotNull
    default List getParentIds() {
        return getParents();
    }

    /** Ids of the loaded children. */
    @NotNull
    List getChildren();

    /** The refs that point at this commit. */
    @NotNull
    List getRefs();

    /** The ref the entry was reached from, or null. */
    @Nullable
    RefInfo getRef();

    /** The name of the ref the entry was reached from, or null. */
    @Nullable
    String getRefName();

    /** The path the log was read for, relative to the repository root. */
    @NotNull
    VfsPath getPath();

    /**
     * The same path as getPath.
     */
    @NotNull
    default VfsPath getFileEntry() {
        return getPath();
    }

    /**
     * The commit the entry is compared against, as the files of a selected commit are: its first
     * parent, or null for a commit without parents.
     */
    @Nullable
    default CommitId getDetails() {
        List parents = getParents();
        // For the parents [P1, P2] of a merge this returns P1; for an empty list it returns null.
        // The cast assumes the list holds CommitId values.
        return parents.isEmpty() ? null : (CommitId) parents.get(0);
    }

    default String getAuthorName() {
        // Unlike the other accessors, this goes through getAuthor(), which must not be null.
        return getCommit().getAuthor().getName();
    }

    default String getAuthorEmail() {
        return getCommit().getAuthorEmail();
    }

    default Date getAuthorDate() {
        return getCommit().getAuthorDate();
    }

    default String getCommitterName() {
        return getCommit().getCommitter();
    }

    default String getCommitterEmail() {
        return getCommit().getCommitterEmail();
    }

    default Date getCommitterDate() {
        return getCommit().getCommitterDate();
    }

    default Date getDate() {
        return getCommit().getDate();
    }

    default String getMessage() {
        return getCommit().getMessage();
    }

    default String getSubject() {
        return getCommit().getSubject();
    }
}
