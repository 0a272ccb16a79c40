package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref as the log graph keys it: a local branch, a tag, a remote-tracking branch or any other
 * ref, held by its full name like the ref it stands for.
 */
public final class CommitRefInfo extends NodeCacheView {
    private CommitRefInfo(@NotNull String fullName) {
        super(fullName);
    }

    @NotNull
    public static CommitRefInfo of(@NotNull NodeCacheView ref) {
        if (ref == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // An existing CommitRefInfo is returned as is; any other ref is rebuilt from its full
        // name.
        return ref instanceof CommitRefInfo ? (CommitRefInfo) ref : new CommitRefInfo(ref.getFullName());
    }

    /**
     * The plain ref of the key, as maps keyed by refs take it.
     */
    @NotNull
    public static NodeCacheView toRef(@NotNull CommitRefInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The ref is built anew from the full name.
        return NodeCacheView.parse(info.getFullName());
    }

    /**
     * The remote of a remote-tracking branch named "refs/remotes/REMOTE/BRANCH"; null for other
     * refs and for remote refs without a remote part, as git-svn writes them.
     */
    @Nullable
    public RemoteName getRemote() {
        // The slash is searched for only after the remotes prefix: a name with no further slash,
        // like refs/remotes/trunk, gives null.
        if (!isRemote() || getFullName().indexOf('/', REMOTES.length()) < 0) {
            return null;
        }
        return new RemoteName(getRemoteName());
    }

    /**
     * Neither a local branch, a tag nor a remote-tracking branch.
     */
    public boolean isOther() {
        // Any ref outside the three kinds counts, such as a note or stash ref.
        return !isLocalBranch() && !isTag() && !isRemote();
    }
}
