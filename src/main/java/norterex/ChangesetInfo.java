package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgChangeset;

/**
 * What the program keeps of a Mercurial changeset: its id, revision number, parents, branch,
 * author and message, and whether it touches the path a log is read for.
 */
public class ChangesetInfo {
    @NotNull
    private final CommitId commitId;
    private final int revision;
    @Nullable
    private final CommitId parent;
    @Nullable
    private final CommitId mergeParent;
    private final String branchName;
    private final String user;
    private final String message;
    private final boolean inPath;

    /**
     * With checkPath set, the changeset is in the path when it changed a file at or below it (every
     * changeset is in the root path); otherwise inPath is taken as given.
     */
    protected ChangesetInfo(@NotNull VfsPath path, @NotNull HgChangeset changeset, boolean checkPath, boolean inPath) {
        // Both ids come from Mercurial nodeids.
        this.commitId = CommitIds.fromNodeid(changeset.getNodeid());
        this.revision = changeset.getRevisionIndex();
        // A parent with the null nodeid is stored as null, so a root changeset has no parent and a
        // non-merge changeset has no mergeParent.
        this.parent = changeset.getFirstParent().isNull() ? null : CommitIds.fromNodeid(changeset.getFirstParent());
        this.mergeParent = changeset.getSecondParent().isNull() ? null : CommitIds.fromNodeid(changeset.getSecondParent());
        this.branchName = changeset.getBranch();
        this.user = changeset.getUser();
        this.message = changeset.getComment();
        this.inPath = checkPath ? touches(path, changeset) : inPath;
    }

    @NotNull
    public static ChangesetInfo create(@NotNull VfsPath path, @NotNull HgChangeset changeset, boolean checkPath, boolean inPath) {
        return new ChangesetInfo(path, changeset, checkPath, inPath);
    }

    @NotNull
    public CommitId getCommitId() {
        return commitId;
    }

    public int getRevision() {
        return revision;
    }

    @Nullable
    public CommitId getParent() {
        return parent;
    }

    @Nullable
    public CommitId getMergeParent() {
        return mergeParent;
    }

    public String getBranchName() {
        return branchName;
    }

    /**
     * Returns the same value as getBranchName.
     */
    public String getBranch() {
        return branchName;
    }

    /**
     * The name part of the Mercurial user "Name <email>", or the whole user without an e-mail.
     */
    public String getAuthor() {
        int open = user.indexOf('<');
        // For example, "dev <dev@host>" gives "dev". "<dev@host>" has '<' at index 0, so getEmail
        // gives "dev@host". "dev" is returned trimmed.
        return open > 0 ? user.substring(0, open).trim() : open == 0 ? getEmail() : user.trim();
    }

    /**
     * The e-mail part of the user, or "" when it has none.
     */
    public String getEmail() {
        int open = user.indexOf('<');
        // The '>' is searched only after the '<'. Without '<', open is -1 and the open >= 0 test
        // gives "". "dev <dev" has no closing '>', so it also gives "".
        int close = user.indexOf('>', open + 1);
        return open >= 0 && close > open ? user.substring(open + 1, close).trim() : "";
    }

    public String getMessage() {
        return message;
    }

    /**
     * The first line of the message, as rows show it.
     */
    public String getLabel() {
        int end = message.indexOf('\n');
        // For example, "fix\nmore" gives "fix". A trailing '\r' before the newline is removed by
        // trim.
        return (end < 0 ? message : message.substring(0, end)).trim();
    }

    public boolean isInPath() {
        return inPath;
    }

    @Override
    public String toString() {
        // For example, revision 12 gives "12:" followed by the commit id's value.
        return revision + ":" + commitId.getValue();
    }

    /**
     * True for the root path. Otherwise true when the path is a changed file or one of its
     * ancestors: path "src" matches the file "src/a.txt".
     */
    private static boolean touches(@NotNull VfsPath path, @NotNull HgChangeset changeset) {
        if (path.isRoot()) {
            return true;
        }
        for (String file : changeset.getAffectedFiles()) {
            if (path.isAncestorOrSelf(VfsPath.create(file))) {
                return true;
            }
        }
        return false;
    }
}
