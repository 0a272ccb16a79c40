package norterex;

import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * A commit that exists only to be pointed at: it has the given tree and one parent, the commit to
 * keep, and the same person as author and committer. A ref moved to it makes the reflog keep the
 * parent reachable.
 */
public final class ArtificialCommit {
    @NotNull
    private final ObjectKey tree;
    @NotNull
    private final ObjectKey parent;
    @NotNull
    private final PersonIdent ident;
    @NotNull
    private final String message;

    public ArtificialCommit(@NotNull ObjectKey tree, @NotNull ObjectKey parent, @NotNull PersonIdent ident, @NotNull String message) {
        this.tree = tree;
        this.parent = parent;
        this.ident = ident;
        this.message = message;
    }

    @NotNull
    public ObjectKey getParent() {
        return parent;
    }

    @NotNull
    public String getMessage() {
        return message;
    }

    /**
     * The commit as JGit writes it.
     */
    @NotNull
    public CommitBuilder toCommitBuilder() {
        // A new builder on each call, so a caller may change it without touching this commit.
        CommitBuilder builder = new CommitBuilder();
        builder.setTreeId(ObjectKey.toObjectId(tree));
        // Exactly one parent, the commit that a ref moved here keeps reachable.
        builder.setParentId(ObjectKey.toObjectId(parent));
        // Author and committer are the same ident, so they carry the same name, email and time.
        builder.setAuthor(ident);
        builder.setCommitter(ident);
        builder.setMessage(message);
        return builder;
    }
}
