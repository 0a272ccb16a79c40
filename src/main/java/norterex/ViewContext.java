package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Panel-facing view of project services, giving sessions and repository config for the owning
 * panel.
 */
class ViewContext implements ViewHost, DialogEnvironment, SubmoduleOptions, ResultHandler {
    @NotNull
    final ProjectServices context;
    @NotNull
    final ActionMenuBuilder panel;
    @NotNull
    final PanelContext owner;

    ViewContext(@NotNull ActionMenuBuilder panel,
                @NotNull ProjectServices context, @NotNull PanelContext owner) {
        this.panel = panel;
        this.context = context;
        this.owner = owner;
    }

    @NotNull
    @Override
    public ProcessListener getRepository() {
        return context.getTimeSource();
    }

    @NotNull
    @Override
    public Context getRepoConfig() {
        return owner.getContext();
    }

    /**
     * Where the dialogs opened for the panel keep their bounds.
     */
    @NotNull
    public WindowStateSource getPlacementStore() {
        return context.getAppContext().getRemoteModel().getBoundsSettings();
    }

    /**
     * The sizes the panel's dialogs were last shown at, under each dialog's key: the stored
     * width, or the default while none is stored.
     */
    @NotNull
    public DialogEnvironment.Settings getSettings() {
        return (key, defaultValue) -> {
            Point size = getPlacementStore().getState(key).getSize();
            return size != null ? size.x : defaultValue;
        };
    }

    /**
     * The commit list of the graph's repository, with the log settings stored for its root.
     */
    @NotNull
    public CommitListPanel createCommitList(@NotNull CommitContext commitContext, TaskRunner runner) {
        RootSettings settings = context.getRootSettings(commitContext.getGraph().getProjectContext());
        settings.setAppContext(context.getAppContext());
        return settings.createCommitList(commitContext, runner);
    }

    /**
     * Opens log requests on the repositories of the panel's project, with prompts going to the
     * panel's window; each request is released by its caller.
     */
    @NotNull
    public Session getRequestFactory() {
        return new ProjectSessionCallback(context, getRepoConfig());
    }

    /**
     * Runs the panel's background work.
     */
    @NotNull
    public ProcessListener getTaskRunner() {
        return context.getAppContext().getTaskRunner();
    }

    @NotNull
    @Override
    public RemoteSession createSession() {
        // The false flag and the owner's current context go to every session created here.
        return context.createSession(false, getRepoConfig());
    }

    /**
     * Pulls of the panel's submodules merge as the configuration of the project's first working
     * tree says, with the global defaults of the preferences.
     */
    @NotNull
    public MergeStrategy getStrategy() {
        File root = owner.window.getClone().getWorkingTreeSet().getFiles().get(0);
        return MergeStrategy.of(context.getPreferences().getProjectSettings().getConfigDefaults(),
                                RepositoryGitConfig.open(root, FS.DETECTED));
    }

    /**
     * Synchronize pulls with the strategy of the panel's submodule pulls.
     */
    @NotNull
    public MergeStrategy getPullStrategy() {
        return getStrategy();
    }

    /**
     * The Git settings that new submodule clones run with, prompting over the panel's window.
     */
    @NotNull
    public RepositorySettings getRepositorySettings() {
        return context.buildContext(false, getRepoConfig());
    }

    /**
     * The user settings of the application, which the project services hold as their paths.
     */
    @NotNull
    public UserSettings getUserSettings() {
        return (UserSettings) context.getPaths();
    }

    public Context getDialogParent() {
        return getRepoConfig();
    }

    public WindowStateSource getDialogSettings() {
        return getPlacementStore();
    }
}
