package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The project a repository state belongs to: its parsed project root.
 */
public final class ProjectModel {
    @NotNull
    private final ProjectRoot root;

    /**
     * Rejects a null root here, so getRoot and toString never see null.
     */
    public ProjectModel(@NotNull ProjectRoot root) {
        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.root = root;
    }

    @NotNull
    public ProjectRoot getRoot() {
        return root;
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
