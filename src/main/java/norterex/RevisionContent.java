package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The content a commit navigator shows for one revision row: the row's file and commits, read
 * from the repository of the project.
 */
public final class RevisionContent implements ChangeContent {
    @NotNull
    private final CommitData data;
    private final ProjectContext repository;

    /**
     * Both values are stored as given.
     */
    public RevisionContent(@NotNull CommitData data, ProjectContext repository) {
        this.data = data;
        this.repository = repository;
    }

    @NotNull
    public CommitData getData() {
        return data;
    }

    public ProjectContext getRepository() {
        return repository;
    }
}
