package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens sessions and log requests of projects.
 */
public interface SessionProvider {
    @NotNull
    RemoteSession createSession(boolean forLogging, @NotNull Context context);

    @NotNull
    LogRequest createNode(@NotNull ProjectContext project, int index, @NotNull Context context);

    /**
     * Opens a request for the project at index 0; prompts go to the top window of the
     * application.
     */
    @NotNull
    default LogRequest openSession(@NotNull ProjectContext project) {
        // The index (0) and the context are fixed here; callers that need others use createNode.
        return createNode(project, 0, ConflictTracker.instance.getParentProvider());
    }
}
