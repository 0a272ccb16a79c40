package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit shown as a row of a list, with the repository it belongs to.
 */
interface ListedItem {
    @NotNull
    ProjectContext getRepository();

    CommitId getCommitId();
}
