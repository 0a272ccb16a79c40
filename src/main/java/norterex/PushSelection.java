package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The remote that one repository pushes to, together with the branch state the repository was
 * in when the remote was chosen.
 */
final class PushSelection extends RemoteSpec
{
    @NotNull
    private final BranchState state;
    private final boolean svn;

    /**
     * The state is fixed when the selection is made; it is not refreshed later.
     */
    PushSelection(@NotNull String remoteName, @Nullable String url, @NotNull BranchState state, boolean svn)
    {
        super(true, false, Collections.emptySet(), remoteName, url);
        this.state = state;
        this.svn = svn;
    }

    /**
     * A git-svn remote is pushed to through its svn-remote section, as RemoteItem's is.
     */
    @Override
    public RemoteRef getRemoteRef()
    {
        // The remote's name is used as the svn-remote name; other remotes use the inherited ref.
        return svn ? RemoteRef.forSvn(new RepositoryType(getRemoteName())) : super.getRemoteRef();
    }

    /**
     * Whether the repository has a branch checked out or HEAD is detached.
     */
    @NotNull
    public BranchState getState()
    {
        return state;
    }

    @Override
    public String toString()
    {
        // If getUrl returns null, the text reads, for example, "origin (null)".
        return getRemoteName() + " (" + getUrl() + ")";
    }
}   // PushSelection
