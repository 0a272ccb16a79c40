package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Something that knows where in an SVN repository it comes from, such as the metadata of a
 * commit fetched by git-svn: the remote and the branch within that remote.
 */
public interface LocationSource {
    /**
     * The remote it comes from, looked up in the table of remotes by name, or null.
     */
    @Nullable
    Remote findRemote(@NotNull Map<String, Remote> remoteTable);

    /**
     * The branch of the given remote it comes from, or null.
     */
    @Nullable
    SvnBranchBinding getBranch(@NotNull Remote remote);
}
