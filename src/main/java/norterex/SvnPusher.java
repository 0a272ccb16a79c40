package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pushes the commits of a repository's refs back to its Subversion remote, as SVN revisions.
 */
public interface SvnPusher {

    /**
     * @param type         the svn-remote to push to
     * @param refs         the refs to push; null pushes the current branch
     * @param revisionRefs for commits to push that are not ref tips, the ref they are reachable from
     *                     and the number of parent steps below its tip; null when there are none
     * @param allowNonFf   whether a branch may be pushed that is not a fast-forward of the SVN one
     * @throws PushFailedException when the SVN side rejects the commits
     */
    void push(@NotNull RepositoryType type, @Nullable List refs, @Nullable Map revisionRefs, boolean allowNonFf,
              @NotNull MessageListener output, @NotNull ProgressReporter progress, @NotNull Cancellable cancel)
            throws OperationException;
}
