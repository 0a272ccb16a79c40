package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The model tree of a repository: a root node whose nodes a scan replaces as it finds them
 * changed.
 */
public interface RepositoryTree {
    @NotNull
    DirectoryNode getCurrent();

    /**
     * A scan puts the replacement where the changed node stood.
     */
    void swapNode(@NotNull DirectoryNode node, @NotNull DirectoryNode replacement);
}
