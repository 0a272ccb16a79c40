package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The node of one working tree in the working-tree view: it stands for a {@link LocalRepository}
 * and carries the name it is shown under, which is unique among the project's working trees, and
 * an extra part that tells equal names apart.
 */
public class LocalRepoNode extends RepoGroupNode {
    @NotNull
    private final LocalRepository repository;

    @NotNull
    private String locationName;

    @Nullable
    private String locationDetail;

    @NotNull
    public static LocalRepoNode forRepo(@NotNull LocalRepository repository) {
        return new LocalRepoNode(repository);
    }

    protected LocalRepoNode(@NotNull LocalRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
        // Until setLocation is called, the shown name is the directory's name and there is no
        // extra part.
        this.locationName = repository.getName();
    }

    @NotNull
    public LocalRepository getRepoRef() {
        return this.repository;
    }

    @NotNull
    public File getRepoFile() {
        return this.repository.getDirectory();
    }

    /**
     * Sets the shown name and the extra part, which is null when the name alone is unique.
     */
    public void setLocation(@NotNull Object name, @Nullable String detail) {
        // String.valueOf turns any name into its text; a null name would become "null".
        this.locationName = String.valueOf(name);
        this.locationDetail = detail;
    }

    @NotNull
    public String getLocationName() {
        return this.locationName;
    }

    @Nullable
    public String getLocationDetail() {
        return this.locationDetail;
    }

    @Override
    public String toString() {
        // Example: name "core" with extra part "tools" shows as "core (tools)".
        return this.locationDetail != null ? this.locationName + " (" + this.locationDetail + ")" : this.locationName;
    }
}
