package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit chosen in a repository, for a step that rewrites history to act on.
 */
public interface CommitTarget {
    @NotNull
    ProjectContext getProject();

    /**
     * The chosen commit; getMessage gives its message as it stands.
     */
    @NotNull
    CommitId getCommit();

    /**
     * The commit's message as it stands, which an edit of the message starts from.
     */
    @NotNull
    String getMessage();
}
