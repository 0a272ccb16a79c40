package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The actions of a log window and the menus and tool bar that show them: the commit graph's context
 * menu, the menus of the branch tree's nodes, the output panel's menu and the window's tool bar.
 * Actions are bound to their ids in the registry of the menu definitions, which gives them name,
 * image and key stroke; the branch tree's own actions are kept by their ids only.
 */
final class RefViewMenus {
    /**
     * Registered only by configureSearchBar, and shown in the output menu only after that call.
     */
    private static final ActionId CLEAR_OUTPUT = ActionId.of("output-clear");
    /** The "Branches..." dialog that chooses the refs whose commits the graph shows. */
    private static final ActionId LOG_ROOTS = ActionId.of("log-roots");

    @NotNull
    private final RevisionListModel model;
    @NotNull
    private final RefDataProvider data;
    @NotNull
    private final ViewStateListener viewState;
    @NotNull
    private final RefTreePanel branches;
    @NotNull
    private final LogFrame frame;
    /**
     * The window's actions by id, filled by init and configureSearchBar; the menus and the tool
     * bar look their entries up here.
     */
    @NotNull
    private final ActionMenu actions = new ActionMenu();
    /** The actions of the branch tree's rows, which work on the branch selected there. */
    @NotNull
    private final ActionMenu branchActions = new ActionMenu();
    /**
     * Null until configureToolbar and again after dispose; rebuild passes it over while null.
     */
    private ChangesPanel changesPanel;
    /**
     * Null until configureSearchBar and again after dispose; createOutputMenu leaves Clear out
     * while null.
     */
    private OutputPanel outputPanel;
    /** The buttons of the window's tool bar, as the user customized them. */
    private final ToolbarStructure toolbar = new ToolbarStructure();
    @NotNull
    private final AppContext appContext;
    @NotNull
    private final CommitGraphLoader loader;
    private final RootsManager refresher;
    /**
     * May be null; the roots dialog is told only whether it is set.
     */
    private final PathDto remoteRepo;
    private final RefreshingLogModel logProvider;

    RefViewMenus(@NotNull RevisionListModel model, @NotNull LogFrame frame, @NotNull ChangesPanel changesPanel,
                 @NotNull RefDataProvider data, BusyController busyController, @NotNull CommitFilterView graphModel,
                 @NotNull AppContext appContext, RefreshingLogModel logProvider, @NotNull ViewStateListener viewState,
                 ProjectContextSource projects, @NotNull CommitGraphLoader loader, RootsManager refresher,
                 PathDto remoteRepo, LogViewContext view, OutputPanel outputPanel, LogLayoutPanel toolPanel,
                 ToolBarHolder toolBarHolder, RefSourceSet graphSources, @NotNull RefTreePanel branches) {
        this.model = model;
        this.frame = frame;
        this.data = data;
        this.viewState = viewState;
        this.branches = branches;
        this.appContext = appContext;
        this.loader = loader;
        this.refresher = refresher;
        this.remoteRepo = remoteRepo;
        this.logProvider = logProvider;
    }

    /**
     * Creates the actions and registers them by id; runs once, before any menu is built.
     */
    public void init() {
        // The default buttons, in order: refresh and the roots dialog, then the branch tree's
        // expand and collapse. The buttons name ids whose actions are registered below.
        toolbar.addButton(Strings.REFRESH);
        toolbar.addButton(LOG_ROOTS);
        toolbar.addSeparator(false);
        toolbar.addButton(ActionIds.EXPAND_ALL);
        toolbar.addButton(ActionIds.COLLAPSE_ALL);
        // These go through bind, so the registry gives them name, image and key stroke.
        bind(Strings.COPY_PATH, RevisionListCopyAction.createPathCopy(model, frame.getDisplay()));
        bind(Strings.COPY_NAME, RevisionListCopyAction.createNameCopy(model, frame.getDisplay()));
        bind(Strings.COPY_ID, RevisionListCopyAction.createRenamedCopy(model, frame.getDisplay()));
        bind(Strings.REFRESH, new SetFlagAction(model, viewState));
        // The commit actions run their tasks in the window's context; the window reloads after.
        ActionScope scope = new ActionScope(frame.getContext(), new TaskRunner(logProvider, frame.getSessions(),
                new LogRefresher(viewState), frame.getContext()));
        bind(Strings.CHECKOUT_COMMIT, new CheckOutAction(model, scope));
        bind(Strings.MERGE, new MergeCommitAction(model, null, scope, null));
        bind(Strings.CHERRY_PICK, new LogCherryPickAction(model, null, scope, appContext.getRemoteModel().getTableSettings()));
        bind(Strings.REBASE_TO_HEAD, new RebaseToHeadAction(model, scope, refresher));
        bind(Strings.REBASE_HEAD_TO, new RebaseAction(model, scope, refresher));
        bind(Strings.REVERT, new ReverseMergeAction(model, scope));
        bind(Strings.RESET_TO, new ResetToCommitAction(model, appContext.getSettingsStore(), scope));
        // The file list's Save As writes the selected file as the selected commit holds it.
        UiAction saveAs = new SaveRevisionAction(model, scope.getExecutor(), project -> frame.getSessions().openSession(project),
                new ImmediateShellProvider(frame.getContext()), frame.getContext());
        // Registered without bind, so the registry gives it nothing; name and tooltip are set
        // here.
        saveAs.setName(DialogStrings.appendEllipsis("Save As"));
        saveAs.setTooltip("Save the selected file as the selected commit holds it.");
        actions.register(saveAs, EditActionIds.SAVE);
        // bind returns the action it was given, so the tooltip can still be set on it.
        UiAction showChanges = bind(Strings.SHOW_CHANGES, new ShowCommitChangesAction(new ChangeDialogs(), model, scope.getExecutor(),
                project -> frame.getSessions().openSession(project), appContext.getCompareDispatcher(), frame.getContext(),
                new ImmediateShellProvider(frame.getContext())));
        showChanges.setTooltip("Show the changes of the selected files against the commit's parent.");
        // Blame of the selected file as the selected commit holds it.
        bind(Strings.BLAME, new CheckoutBranchAction(model, appContext.getBlameRunner(), new SerialTaskQueue(appContext.getTaskRunner()),
                (FrameDispatcher) frame.getDispatcher()));
        // Log of the selected file from the selected commit, in a log window of its own.
        bind(Strings.LOG, new ApplyCommitAction(model, appContext.getActionRunner(), scope.getExecutor(), scope));
        // The branch tree's actions are kept by id only, so each gets its name and tooltip here.
        UiAction switchBranch = new SwitchAction(model, scope, appContext.getRemoteModel().getTableSettings());
        switchBranch.setName(DialogStrings.appendEllipsis("Check Out"));
        switchBranch.setTooltip("Check out the selected branch.");
        branchActions.register(switchBranch, Strings.CHECK_OUT);
        UiAction mergeBranch = new MergeSelectedRefAction(model, scope, appContext.getRemoteModel().getTableSettings());
        mergeBranch.setName(DialogStrings.appendEllipsis("Merge"));
        mergeBranch.setTooltip("Merge the selected branch into the working tree.");
        branchActions.register(mergeBranch, Strings.MERGE);
        // The local branch row's Set Tracked Branch asks and writes as the changes view's action.
        NodeAction setTracked = new NodeAction(model) {
            @Override
            protected boolean isApplicable(@NotNull RevisionListModel selection) {
                return SetTrackingBranchAction.isApplicable(selection.getViewMode());
            }

            @Override
            protected void executeFor(@NotNull RevisionListModel selection) {
                SetTrackingBranchAction.performAction(selection.getViewMode(), scope);
            }
        };
        // The model is given this action as well as branchActions; no other branch action is added
        // to it.
        model.addAction(setTracked);
        setTracked.setName(BranchStrings.setTrackedBranchAction());
        branchActions.register(setTracked, Strings.SET_TRACKED_BRANCH);
        UiAction rename = new ApplyChangesAction(model, scope);
        rename.setName(BranchStrings.renameAction());
        rename.setTooltip(BranchStrings.renameTooltip());
        branchActions.register(rename, Strings.RENAME_BRANCH);
        // Delete of the branch, tag and other-ref rows.
        UiAction delete = new DeleteRefAction(model, branches, scope);
        delete.setName(BranchStrings.deleteAction());
        delete.setTooltip(BranchStrings.deleteTooltip());
        branchActions.register(delete, Strings.DELETE_REF);
        // The default entry of the graph's menu in the log of a file.
        UiAction copyId = RevisionListCopyAction.createRenamedCopy(model, frame.getDisplay());
        // A separate instance of the copy-ID action under the graph-log id. It is registered, not
        // bound, so it is named here.
        copyId.setName("Copy ID");
        copyId.setTooltip("Copy the ID of the selected commit to the clipboard.");
        actions.register(copyId, ActionIds.LOG_GRAPH);
        // The roots dialog's action goes in under LOG_ROOTS, the id the tool bar and the graph
        // menu use.
        actions.register(new LogRootDialogAction(loader.getModel().getCacheDir(), remoteRepo != null, refresher,
                appContext.getRefStore((FrameDispatcher) frame.getDispatcher()), appContext.getRemoteModel().getBoundsSettings(),
                frame.getContext()).createAction(), LOG_ROOTS);
        // The all and the single-step ids act alike: each expands or collapses every node. Each id
        // gets its own instance.
        actions.register(new TreeExpandAction(branches, true), ActionIds.EXPAND_ALL);
        actions.register(new TreeExpandAction(branches, true), ActionIds.EXPAND);
        actions.register(new TreeExpandAction(branches, false), ActionIds.COLLAPSE_ALL);
        actions.register(new TreeExpandAction(branches, false), ActionIds.COLLAPSE);
        actions.register(new UiAction("Open") {
            {
                setTooltip("Open the selected file of the work tree.");
            }

            @Override
            protected void execute() {
                // Opens the selected file of the work tree with the program the system has for it.
                CommitData file = model.getSelectedRefRow();
                // With no selected row, Open does nothing.
                if (file != null) {
                    // The file is the row's relative path taken against the repository view's
                    // directory.
                    org.eclipse.swt.program.Program.launch(new java.io.File(frame.getRepositoryView().getDirectory(),
                            file.getPath().getRelativePath()).getPath());
                }
            }
        }, ActionIds.OPEN_FILE);
        // The tool bar's context menu customizes its buttons; the tool bar is built again after.
        actions.register(new ToolBarSettingsAction(toolbar, "settings.log.toolbar.git", data.getRegistry(), null, null, null, frame.getContext()) {
            {
                setName(DialogStrings.appendEllipsis("Customize Toolbar"));
                setTooltip("Choose the buttons shown in the toolbar.");
            }

            @Override
            public void onAccepted() {
                // The dialog's own accept runs first; the menus are built again only after it.
                super.onAccepted();
                frame.updateMenu();
            }
        }, ActionIds.LOG_TOOLBAR);
    }

    /**
     * Binds the action to the id in the registry and keeps what the registry returns. The given
     * action is returned so callers can set more on it.
     */
    private UiAction bind(@NotNull ActionId id, @NotNull UiAction action) {
        actions.add(data.getRegistry().bind(action, id));
        return action;
    }

    /**
     * Updates every action again, after the key bindings changed.
     */
    public void rebuild() {
        // Only the window's actions are updated here; branchActions keep their own names and are
        // left alone.
        for (Object id : actions.getActionIds()) {
            actions.getAction((ActionId) id).update();
        }
        if (changesPanel != null) {
            // The changes panel is told that only the accelerator setting changed.
            changesPanel.onSettingsChanged(java.util.Collections.singleton("settings.accelerators"));
        }
    }

    /**
     * The actions of the window by id.
     */
    @NotNull
    public MenuKey getMenuKey() {
        return actions;
    }

    /**
     * The same action map as getMenuKey and getActions.
     */
    @NotNull
    public MenuKey getCommandRegistry() {
        return actions;
    }

    @NotNull
    public MenuKey getActions() {
        return actions;
    }

    /**
     * Keeps the changes panel, which follows the window's settings when the actions are rebuilt.
     */
    public void configureToolbar(@NotNull ChangesPanel changesPanel) {
        this.changesPanel = changesPanel;
    }

    /**
     * Adds the action that clears the output panel to its menu.
     */
    public void configureSearchBar(@NotNull final OutputPanel outputPanel) {
        // Kept so that createOutputMenu offers Clear only once this has run.
        this.outputPanel = outputPanel;
        UiAction clear = new UiAction("Clear") {
            @Override
            protected void execute() {
                outputPanel.reset();
            }
        };
        actions.register(clear, CLEAR_OUTPUT);
    }

    /**
     * The context menu of the commit graph.
     */
    @NotNull
    public MenuContributor createGraphMenu(@NotNull RevisionListModel model) {
        MenuStructure m = new MenuStructure("Graph");
        m.addAction(Strings.COPY_ID);
        m.addAction(Strings.COPY_NAME);
        m.addAction(Strings.COPY_PATH);
        m.addSeparator();
        m.addAction(Strings.CHECKOUT_COMMIT);
        m.addAction(Strings.MERGE);
        m.addAction(Strings.CHERRY_PICK);
        m.addAction(Strings.REBASE_TO_HEAD);
        m.addAction(Strings.REBASE_HEAD_TO);
        m.addAction(Strings.REVERT);
        m.addAction(Strings.RESET_TO);
        m.addSeparator();
        m.addAction(LOG_ROOTS);
        m.addAction(Strings.REFRESH);
        // The entries are looked up by id in the window's actions.
        return new MenuPopulator(m, actions);
    }

    /**
     * The context menu of the output panel.
     */
    @NotNull
    public Menu createOutputMenu(@NotNull Shell shell) {
        MenuStructure m = new MenuStructure("Output");
        // Clear exists only after configureSearchBar, so without an output panel this menu has no
        // entries.
        if (outputPanel != null) {
            m.addAction(CLEAR_OUTPUT);
        }
        return new ContextMenu(shell, new MenuPopulator(m, actions)).getMenu();
    }

    /**
     * The context menu of the file list of the selected commit.
     */
    @NotNull
    public Menu createContextMenu(@NotNull Shell shell) {
        MenuStructure m = new MenuStructure("Files");
        m.addAction(Strings.COPY_PATH);
        m.addAction(Strings.COPY_NAME);
        m.addSeparator();
        m.addAction(Strings.SHOW_CHANGES);
        m.addAction(Strings.LOG);
        m.addAction(Strings.BLAME);
        // Save As is found under the edit id, not under a Strings id.
        m.addAction(EditActionIds.SAVE);
        return new ContextMenu(shell, new MenuPopulator(m, actions)).getMenu();
    }

    /**
     * The group menus and both stash menus get the key passed in. The single-ref menus (local
     * branch, remote branch, tag, other ref) get branchActions instead, where check out, merge,
     * rename and delete are found.
     */
    @NotNull
    public MenuContributor createLocalBranchesMenu(@NotNull MenuKey key) {
        return data.getMenus().createLocalBranchesMenu(key);
    }

    @NotNull
    public MenuContributor createLocalBranchMenu(@NotNull MenuKey key) {
        return data.getMenus().createLocalBranchMenu(branchActions);
    }

    @NotNull
    public MenuContributor createRemotesMenu(@NotNull MenuKey key) {
        return data.getMenus().createRemotesMenu(key);
    }

    @NotNull
    public MenuContributor createRemoteBranchMenu(@NotNull MenuKey key) {
        return data.getMenus().createRemoteBranchMenu(branchActions);
    }

    @NotNull
    public MenuContributor createTagsMenu(@NotNull MenuKey key) {
        return data.getMenus().createTagsMenu(key);
    }

    @NotNull
    public MenuContributor createTagMenu(@NotNull MenuKey key) {
        return data.getMenus().createTagMenu(branchActions);
    }

    @NotNull
    public MenuContributor createStashesMenu(@NotNull MenuKey key) {
        return data.getMenus().createStashesMenu(key);
    }

    @NotNull
    public MenuContributor createStashMenu(@NotNull MenuKey key) {
        return data.getMenus().createStashMenu(key);
    }

    @NotNull
    public MenuContributor createOtherRefMenu(@NotNull MenuKey key) {
        return data.getMenus().createOtherRefMenu(branchActions);
    }

    /**
     * The tool bar of the window: at first refresh, then expanding and collapsing the branch tree.
     */
    @NotNull
    public ToolbarStructure getContextGroup() {
        // Set up in init and changed by the Customize Toolbar dialog.
        return toolbar;
    }

    /**
     * Disables every action, so none runs once the window is closed.
     */
    public void dispose() {
        // Both action maps are disabled. The panels are dropped, so rebuild and createOutputMenu
        // skip them afterwards.
        for (Object id : actions.getActionIds()) {
            actions.getAction((ActionId) id).setEnabled(false);
        }
        for (Object id : branchActions.getActionIds()) {
            branchActions.getAction((ActionId) id).setEnabled(false);
        }
        changesPanel = null;
        outputPanel = null;
    }

    /**
     * What the tasks of the window's actions changed: the window reads the repository again, as it
     * does when its files change.
     */
    private static final class LogRefresher implements OperationRefresher {
        private final ViewStateListener viewState;

        LogRefresher(@NotNull ViewStateListener viewState) {
            this.viewState = viewState;
        }

        /**
         * Each refresh kind clears the view's stale flag; the async flag makes no difference.
         * report, complete and setResult do nothing.
         */
        public void refresh(@NotNull ProjectLocation location, @NotNull Depth depth, boolean async) {
            viewState.setStale(false);
        }

        public void refresh(@NotNull ProjectLocation location, @NotNull PathScope scope, boolean async) {
            viewState.setStale(false);
        }

        public void refresh(@NotNull ProjectLocation location, @NotNull RefreshType type, boolean async) {
            viewState.setStale(false);
        }

        public void report(@NotNull ProjectLocation location, @NotNull TaskState state, boolean async) {
        }

        public void complete(@NotNull ProjectLocation location, @NotNull PushStatus status, boolean async) {
        }

        public void updateTracking(@NotNull ProjectLocation location, @NotNull TrackingMode mode, boolean async) {
            viewState.setStale(false);
        }

        public void notifyChanged(@NotNull ProjectLocation location, @NotNull RefreshCause cause, boolean async) {
            viewState.setStale(false);
        }

        public void setResult(@NotNull ProjectLocation location, @NotNull StepResult result, boolean async) {
        }
    }

    /**
     * Expands or collapses every node of the branch tree.
     */
    private static final class TreeExpandAction extends UiAction {
        private final RefTreePanel branches;
        private final boolean expand;

        TreeExpandAction(@NotNull RefTreePanel branches, boolean expand) {
            // The name follows the direction: Expand All or Collapse All.
            super(expand ? "Expand All" : "Collapse All");
            this.branches = branches;
            this.expand = expand;
        }

        @Override
        protected void execute() {
            // Every node is set in one call on the tree model.
            branches.treeModel.setExpanded(expand);
        }
    }
}
