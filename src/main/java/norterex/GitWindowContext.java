package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The context provider of one Git project window: it runs the window's background work, with
 * requests opened over the window and what the work changes reported to the window, and hands the
 * window's actions the settings, sessions and tools they work with.
 */
final class GitWindowContext extends ContextProvider implements RepositoryProvider, CommitOptionsHolder {
    /**
     * More changes than this are opened only once the user confirmed it.
     */
    private static final int OPEN_WITHOUT_ASKING = 5;

    @NotNull
    private final ProjectServices services;
    @NotNull
    private final AppServices application;
    /**
     * The "delete local files" choice of the remove dialog, kept while the window is open.
     */
    private final RemoveSettings removeSettings = new HgCheckoutSettings();
    /** The messages of the commit jobs of the window. */
    private final CommitMessageHistory messageHistory = new CommitMessageHistory();
    /** The window's model, whose repository the commit jobs work on. */
    private ChangesViewModel model;

    GitWindowContext(@NotNull AppServices application, @NotNull OperationRefresher refresher, @NotNull Context context) {
        // The same panels object is passed to the superclass and kept as services, so both see one
        // set of project services.
        super(application.getExecutor(), application.getPanels(), refresher, context);
        this.application = application;
        this.services = application.getPanels();
    }

    /**
     * The choices of the actions are kept with the table settings, so they last from one start to
     * the next.
     */
    public BooleanStore getBooleanStore() {
        return services.getBooleanStore();
    }

    /**
     * The Index Editor of a file of the window; a file solved in it is staged through the window's
     * work.
     */
    public IndexEditorFactory getEditorFactory() {
        // Passing this context means a file staged from the editor is staged through this window's
        // background work.
        return services.createIndexEditorFactory(this, null);
    }

    /**
     * Open: each file is opened with the external tool that the preferences give for its name,
     * else with the system's default program, once the files are prepared.
     */
    public RefHandler getIgnoreRules() {
        // Each call of the handler looks up the tool afresh, so preference changes apply to the
        // next file opened.
        return (item, context) -> {
            // The path is relative to the project root, so the file is resolved against the root
            // directory of the item's project.
            File file = new File(item.getProjectContext().getRootDirectory(), item.getPath().getRelativePath());
            FileTypeOpener tool = services.getPreferences().getOpenSettings().getFileTools().findTool(file.getName());
            // The launcher is built with the JVM's default charset name.
            Launcher launcher = tool.createLauncher(file, java.nio.charset.Charset.defaultCharset().name(), ProcessListeners.NONE, context);
            // Building the launcher does not start the tool; it starts only when the returned step
            // runs, after the files are prepared.
            return ignored -> launcher.launch();
        };
    }

    public CompareDispatcher getLogger() {
        SettingsManager settings = application.getSettingsManager();
        return new CompareWindowOpener(getContext(), settings.getPreferences(), settings.getUiSettings(), services.getSyncState(),
                                       application.getWorkbench().getFrameManager());
    }

    /**
     * The conflict solver that the preferences choose; a file solved in it is staged through the
     * window's work.
     */
    public FileOpener getRemotes() {
        SettingsManager settings = application.getSettingsManager();
        // The solver gets this context through a supplier rather than directly.
        return new ConflictSolverOpener(() -> this, settings.getPreferences(), settings.getUiSettings(), services.getSyncState(),
                                        application.getWorkbench().getFrameManager(),
                                        application.getMainWindow().getStandardActions(), getContext());
    }

    /**
     * The merge, cherry-pick and reset pages offer the commits of the project's stored merge
     * settings.
     */
    public MergeSource create(ProjectContext context) {
        return services.getLogEntries(context);
    }

    /**
     * Requests on the repositories of the window, with prompts going to the window.
     */
    public SessionPool getSessions() {
        // The access level is read from a separate session created with false, and the callback
        // sends prompts to this window.
        return SessionPool.of(new ProjectSessionCallback(services, getContext()),
                              services.createSession(false, getContext()).getAccessLevel());
    }

    /**
     * Until a model is set, getRepositoryHandle returns null.
     */
    void setModel(ChangesViewModel model) {
        this.model = model;
    }

    /**
     * The repository selected in the window.
     */
    public GitRepositorySnapshot getRepositoryHandle() {
        // Null while no model is set; callers must handle a missing repository.
        return model != null ? model.getRepository() : null;
    }

    public CommitOptions getOptions() {
        return services.getPreferences().getActionRegistry().getCommitSettings();
    }

    public CommitMessageHistory getMessageHistory() {
        return messageHistory;
    }

    public RemoveSettings getRemoveSettings() {
        return removeSettings;
    }

    /**
     * A request on the repository, with prompts going to the window; the caller releases it.
     */
    public LogRequest openSession(GitRepositorySnapshot repository) {
        return services.createNode(repository, 0, getContext());
    }

    public AllowForcedPushSetting getSettings() {
        return services.getPreferences().getActionRegistry().getPushSettings();
    }

    /**
     * The push settings stored for the repository's root.
     */
    public PushTargetView getPushTargets(ProjectContext projectContext) {
        return services.getRootSettings(projectContext).getPushSettings();
    }

    /**
     * Opens the requests of the checks before a push, with prompts going to the window.
     */
    public LogRequestProvider getSourceAction() {
        // Each open creates a new request in the same way as openSession, with prompts going to
        // the window.
        return new LogRequestProvider() {
            @NotNull
            public LogRequest open(@NotNull GitRepositorySnapshot repository) {
                return services.createNode(repository, 0, getContext());
            }
        };
    }

    /**
     * The log options stored for the repository's root.
     */
    public RepositoryOptions getOptions(ProjectContext projectContext) {
        return services.getRootSettings(projectContext).getLogSettings();
    }

    /**
     * A Git pull always updates the working tree; it merges the incoming heads unless the root's
     * pull settings rebase onto them.
     */
    public StatusHandler getStatusHandler(ProjectContext projectContext) {
        // The pull settings object is looked up once, when the handler is built; its merge type is
        // read again on every call.
        final FetchSettings pull = services.getRootSettings(projectContext).getPullSettings();
        return new StatusHandler() {
            public boolean isUpdate() {
                return true;
            }

            public boolean isMergeNewHeads() {
                // Every merge type other than REBASE counts as merging the new heads.
                return pull.getMergeType() != MergeMode.REBASE;
            }
        };
    }

    public SelectionModel getSelection() {
        return application.getSettingsManager().getRepositoryState().getSelection();
    }

    public CommitHistory getHistory() {
        return application.getTreeManager().getOptionsHolder().getHistory();
    }

    /**
     * Asks before more than a few changes are opened at once; directories open with the command of
     * the preferences.
     */
    public Prompter getPrompter() {
        return new Prompter() {
            public boolean confirmOpen(int count, String title, String message, Context context) {
                // With five or fewer changes no dialog shows; six ask "Open 6 files?". Because of
                // the short-circuit, the dialog opens only above the limit.
                return count <= OPEN_WITHOUT_ASKING
                       || ConflictChecker.confirm(title, message, "Open " + count + " files?", null, false, context);
            }

            public DirectoryOpenSettings getOpenSettings() {
                return services.getPreferences().getOpenSettings().getDirectoryTool();
            }
        };
    }

    public ProcessListener getViewOptions() {
        return services.getAppContext().getTaskRunner();
    }
}
