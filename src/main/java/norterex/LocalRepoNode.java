package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The node of one working tree in the working-tree view: it stands for a {@link LocalRepository}
 * and carries the name it is shown under, which is unique among the project's working trees, and
 * an extra part that tells equal names apart.
 */
public final class LocalRepoNode implements RepoNode {
    @NotNull
    private final LocalRepository repository;

    @NotNull
    private String locationName;

    @Nullable
    private String locationDetail;

    private List children = Collections.emptyList();

    private List fileNodes = Collections.emptyList();

    @NotNull
    public static LocalRepoNode forRepo(@NotNull LocalRepository repository) {
        return new LocalRepoNode(repository);
    }

    private LocalRepoNode(@NotNull LocalRepository repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.repository = repository;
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

    public VfsPath getRelativePath() {
        return VfsPath.ROOT;
    }

    public Collection getChildren() {
        return this.children;
    }

    public void setChildren(@NotNull List children) {
        this.children = Collections.unmodifiableList(new ArrayList(children));
    }

    public List getFileNodes() {
        return this.fileNodes;
    }

    public void setRefs(@NotNull Collection fileNodes) {
        this.fileNodes = Collections.unmodifiableList(new ArrayList(fileNodes));
    }

    @Override
    public String toString() {
        return this.locationDetail != null ? this.locationName + " (" + this.locationDetail + ")" : this.locationName;
    }
}
