package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A repository that a job creates at a path inside a project.
 */
public final class TargetRepository implements ProjectLocation {
    @NotNull
    private final ProjectContext projectContext;
    @NotNull
    private final VfsPath path;

    public TargetRepository(@NotNull ProjectContext projectContext, @NotNull VfsPath path) {
        if (projectContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (path == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.projectContext = projectContext;
        this.path = path;
    }

    @NotNull
    public ProjectContext getProjectContext() {
        return projectContext;
    }

    @NotNull
    public VfsPath getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof TargetRepository)) {
            return false;
        }
        TargetRepository other = (TargetRepository) o;
        // Equal when both the project context and the path are equal; the constructor rejects null
        // for both, so no null checks are needed.
        return projectContext.equals(other.projectContext) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects share a hash.
        return 31 * projectContext.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return projectContext + ":" + path;
    }
}
