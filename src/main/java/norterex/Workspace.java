package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application as the open and clone dialogs see it: the Git and Hg support configured for a
 * context, and a way to tell the user that neither is available.
 */
public interface Workspace {
    @NotNull
    GitSupport getProjectInfo(@NotNull Context context);

    @NotNull
    HgSupport getNodeInfo(@NotNull Context context);

    void showMessage(@NotNull String title, @NotNull Context context);

    /**
     * Whether Git is offered for cloning in the context.
     */
    @NotNull
    default GitRepoSettings getGitSettings(@NotNull Context context) {
        // The enabled setting is taken once, when this is called.
        final GitRepoSettings state = GitRepoSettings.forContext(context);
        return new GitRepoSettings() {
            public EnabledToggleSetting getSettings() {
                return state.getSettings();
            }

            public RepositorySettings getRepositorySettings() {
                // The repository settings are asked from getProjectInfo with the captured context
                // on every call, so they are never stale.
                return getProjectInfo(context).getRepositorySettings();
            }
        };
    }

    /**
     * Whether Mercurial is offered for cloning in the context.
     */
    @NotNull
    default HgRepoSettings getHgSettings(@NotNull Context context) {
        return HgRepoSettings.forContext(context);
    }
}
