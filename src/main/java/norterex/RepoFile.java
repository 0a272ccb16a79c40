package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A root of the project as the change lists show it: a repository of its own, or one nested in
 * another repository, with its validity.
 */
public interface RepoFile extends ProjectContext {
    RootValidity getValidity();

    /**
     * The repository that holds this root; a root of its own holds itself.
     */
    @NotNull
    default ProjectContext getRepository() {
        // The default fits only a root of its own; a nested root has to override it.
        return this;
    }

    /**
     * The path of this root relative to the given path of its repository, which must lie above
     * it; a root of its own lies at the root path.
     */
    @NotNull
    default VfsPath getPathFrom(@NotNull VfsPath base) {
        // requireNonNull turns a null relativization into a failure instead of handing null on.
        return Guard.requireNonNull(VfsPath.ROOT.relativize(base));
    }
}
