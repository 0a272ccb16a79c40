package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the repository that a file action works on, from the node it was started on.
 */
final class RepositoryResolver {
    private RepositoryResolver() {
    }

    /**
     * The repository of the node, or null when the node belongs to none; the action then ends
     * without running. The title, message, filter and settings describe the action for the
     * caller's scan and are checked here only for presence.
     */
    @Nullable
    public static RepositoryRef resolve(@NotNull WorkingTreeDirectory node, @NotNull String title, @NotNull String message,
                                        @NotNull Object filter, @NotNull Object settings, @NotNull Object context) {
        // The node is checked on its own so that its message names argument 0. A null in any other
        // argument gets the generic message.
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (title == null || message == null || filter == null || settings == null || context == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter must not be null");
        }
        // Null means the node belongs to no repository, and the caller must end the action.
        return node.getRepositoryRef();
    }
}
