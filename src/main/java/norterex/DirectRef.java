package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref that points straight at a commit: a branch, a tag or a remote-tracking branch.
 */
public final class DirectRef extends GitRef {
    /**
     * Adds nothing to GitRef; the type alone marks the ref as direct.
     */
    public DirectRef(@NotNull CommitId commit, @NotNull NodeCacheView name, @Nullable NodeCacheView leaf) {
        super(commit, name, leaf);
    }
}
