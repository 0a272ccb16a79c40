package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A stash that the user selected, such as a stash entry of the branch list.
 */
public interface StashItem {

    /**
     * The commit of the stash.
     */
    @NotNull
    CommitId getCommit();
}
