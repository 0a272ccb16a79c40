package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fetches the revisions of a Subversion remote into the Git repository that clones it.
 */
public interface SvnClient {

    /**
     * Fetches the new revisions of the remote at the location; the callback runs the steps that
     * must happen on the caller's side, such as refreshing the views.
     */
    void fetch(@NotNull SvnLocation location, @NotNull Executor callback, @NotNull ProgressListener progress,
               @NotNull Cancellation cancellable) throws OperationException;

    /**
     * Makes sure that the revision is fetched and gives the commit that stands for it, or null when
     * the branch has no commit at or below that revision.
     */
    @Nullable
    ObjectKey ensureFetchedUpTo(long revision) throws VcsException;
}
