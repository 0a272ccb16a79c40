package norterex;

import java.util.Date;
import org.jetbrains.annotations.NotNull;

/**
 * One list row that ties a display label and a commit to the root it came from.
 */
final class ListedChange implements ListedItem, CommitEntry {
    @NotNull
    private final String text;
    @NotNull
    private final CommitInfo commit;
    @NotNull
    private final RepoFile repository;

    public ListedChange(@NotNull String text, @NotNull CommitInfo commit, @NotNull RepoFile repository) {
        this.text = text;
        this.commit = commit;
        this.repository = repository;
    }

    public String getMessage() {
        return commit.getMessage();
    }

    public @NotNull String getTitle() {
        return commit.getTitle();
    }

    /**
     * The RepoFile itself is returned as the ProjectContext.
     */
    public @NotNull ProjectContext getRepository() {
        return repository;
    }

    public CommitId getCommitId() {
        return commit.getId();
    }

    public @NotNull CommitInfo getCommit() {
        return commit;
    }

    public Date getDate() {
        return commit.getDate();
    }
}
