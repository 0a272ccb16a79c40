package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a view is shown in: the repository it reports to, the configuration of the repository it
 * shows, and the sessions its commands run in.
 */
public interface ViewHost {
    /**
     * Annotated never null, like the configuration and the sessions.
     */
    @NotNull
    ProcessListener getRepository();

    @NotNull
    Context getRepoConfig();

    /**
     * Opens a Git session for the view's commands; the caller closes it.
     */
    @NotNull
    RemoteSession createSession();
}
