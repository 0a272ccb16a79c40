package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a remote configured in a repository, such as "origin".
 */
public final class RemoteName extends RemoteRef {
    public RemoteName(@NotNull String name) {
        // Always symbolic, and never a git-svn remote.
        super(name, true);
    }
}
