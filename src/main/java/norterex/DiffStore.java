package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a repository knows of its commits on the SVN side: the SVN location a commit was fetched
 * from, and the SVN revision that a commit's history reaches back to.
 */
public interface DiffStore {

    /**
     * The SVN location the commit stands for, or null for a commit without one.
     */
    @Nullable
    SvnLocation lookup(@NotNull ObjectKey commit);

    /**
     * The SVN location of the commit, or null for a commit that was made locally and never
     * fetched from or pushed to SVN.
     */
    @Nullable
    SvnLocation find(@NotNull ObjectKey commit);
}
