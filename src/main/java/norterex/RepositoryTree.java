package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The model tree of a repository: a root node whose nodes a scan replaces as it finds them
 * changed.
 */
public interface RepositoryTree {
    @NotNull
    ModelNode getRoot();

    void replaceNode(@NotNull ModelNode node, @NotNull ModelNode replacement);
}
