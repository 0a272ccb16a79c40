package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Subversion side of a repository session: pushes the repository's commits to one of its
 * svn-remotes and fetches the new revisions from it.
 */
public interface LogRequestSvn extends SvnPusher {

    /**
     * Fetches the revisions of the svn-remote that are not in the repository yet.
     */
    void fetch(@NotNull RepositoryType type, @NotNull MessageListener output, @NotNull ProgressReporter progress,
               @NotNull Cancellable cancel) throws OperationException;
}
