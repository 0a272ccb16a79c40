package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Initializes the menu bar and tool bar.
 */
final class ActionMenuBuilder extends ActionBuilderBase {
    @NotNull
    private final ActionMenu menu;

    public ActionMenuBuilder(ActionScope scope,
                             PanelContext owner, @NotNull ChangesViewModel repo,
                             @NotNull ActionRegistry registry, ProjectServices context,
                             ActionFactory factory,
                             ProjectRefresher refreshTask, StatusSource statusSource,
                             Tracker tracker,
                             CompareChangesView compare, ContextProvider contextProvider,
                             @NotNull OptionsProvider options, RepositoryNavigator files,
                             CompareDispatcher compareManager,
                             @NotNull SvnCloneManager cloneManager,
                             @NotNull CommitPanelConfig commitConfig,
                             MenuFactory menuFactory, @NotNull UiAction defaultAction,
                             @NotNull HistoryEditor historyEditor, @NotNull RefTreePanel model) {
        // The registry must reach the base class before any addAction or bindAction call below
        // uses it.
        super(registry);
        // createRoot is called again for the toolbar settings action, so that action gets its own
        // root rather than this menu's.
        this.menu = new ActionMenu(createRoot());

        AppContext serviceLocator = context.getAppContext();
        Preferences settings = serviceLocator.getPreferences();
        WindowStateSource window = serviceLocator.getRemoteModel().getBoundsSettings();
        BooleanStore store = contextProvider.getBooleanStore();
        ViewContext panelContext = new ViewContext(this, context, owner);
        MenuStructureBuilder menuBuilder = context.getProjectLoader().build();
        Messages messages = menuBuilder.createLabelProvider();
        ActionSet dynamicActions = new ActionSet(contextProvider);
        Context viewContext = owner.getContext();

        // initialize runs before the addAction calls so base state set from these arguments is in
        // place when actions register.
        initialize(repo, options, viewContext, tracker, factory, owner, compare,
                context.getContext(), defaultAction);
        addAction(Strings.CLEAN_UP, new CleanUpAction(repo, viewContext, scope));
        addAction(Strings.BLAME, new BlameListener(repo, scope, store, serviceLocator.getFormatter()));
        addAction(Strings.COPY_REF, new CopyRefAction(repo, scope));
        addAction(Strings.CHECKOUT_COMMIT, new CheckoutCommitAction(repo, contextProvider, scope));
        addAction(Strings.CHERRY_PICK, new RepositoryCherryPickAction(repo, contextProvider,
                contextProvider, scope, window, store));
        addAction(Strings.DELETE_REFS, new DeleteRefsAction(repo, model, scope));
        addAction(Strings.MERGE, new MergeDialogAction(repo, contextProvider, contextProvider, scope,
                window, store));
        addAction(Strings.REBASE_TO_HEAD, new RebaseOpener(true, repo, contextProvider, window, scope));
        addAction(Strings.REBASE_HEAD_TO, new RebaseOpener(false, repo, contextProvider, window, scope));
        addAction(Strings.RENAME_BRANCH, new RenameBranchAction(repo, scope));
        addAction(Strings.ADD_BRANCH, new AddBranchAction(repo, store, scope));
        addAction(Strings.ADD_TAG, new AddTagAction(repo, scope));
        addAction(Strings.RESET_TRACKING, new ResetTrackingAction(repo, scope));
        addAction(Strings.SET_TRACKED_BRANCH, new SetTrackingBranchAction(repo, scope));
        addAction(Strings.REVERT, new ChangesViewReverseMergeAction(repo, contextProvider,
                contextProvider, scope, window, store));
        addAction(Strings.RESET, new ResetAction(repo, scope));
        addAction(Strings.STATUS, statusSource.getAction());
        addAction(Strings.FLAG, FlaggedItem.createFlagged(repo, scope));
        addAction(Strings.UNFLAG, FlaggedItem.createUnflagged(repo, scope));
        addAction(Strings.TOOLBAR_SETTINGS, new ToolBarSettingsAction(
                serviceLocator.getSessionStore().create(menuBuilder),
                "settings.toolbar.git", menuFactory, createRoot(),
                menuBuilder.getActions(), menuBuilder.getMenuBar(), window,
                serviceLocator.getStateHolder(), viewContext));
        addAction(Strings.SHOW_TOOLBAR, new ShowToolbarAction(serviceLocator.getSessionStore().create(menuBuilder),
                "settings.toolbar.git", serviceLocator.getStateHolder()::record));
        addAction(Strings.FILTER, tracker.getState().getFocusedItem());
        addAction(Strings.REF_FILTER_LIST, new RefFilterList(repo, tracker.getState()));
        addAction(Strings.TABLE_COLUMNS, new ShowOptionsAction(repo, tracker.getState()));
        // One AddRemoteAction is shared by restore, push-to-remote and push-ref, so those flows
        // reuse the same add-remote step.
        AddRemoteAction addRemote = new AddRemoteAction(repo, scope, model,
                context.getAppContext().getProcessRunner(), context.getTimeSource());
        addAction(Strings.ADD_REMOTE, addRemote);
        addAction(Strings.DELETE_REMOTE, new DeleteRemoteAction(repo, scope));
        addAction(Strings.EDIT_REMOTE, new EditRemoteAction(repo, scope));
        addAction(Strings.FETCH_REMOTE, new FetchRemoteAction(repo, scope, window));
        addAction(Strings.RESTORE, new RestoreAction(contextProvider, repo, scope,
                panelContext, cloneManager, addRemote, messages));
        addAction(Strings.PUSH_TASK, new PushTask(repo, contextProvider, scope,
                context.getTimeSource()));
        addAction(Strings.PUSH_TO_REMOTE, new PushToRemoteAction(repo, contextProvider, scope,
                addRemote));
        addAction(Strings.PUSH_WITH_NOTIFICATION, new PushAction(repo, scope, context.getNotifier()));
        addAction(Strings.PULL, new PullRemoteAction(repo, scope, panelContext, cloneManager, messages));
        addAction(Strings.SYNCHRONIZE, new SyncAction(repo, node -> node instanceof RepositoryNode ? ((RepositoryNode) node).getRepo() : null,
                scope, panelContext, cloneManager));
        addAction(Strings.RENAME_REMOTE, new RenameRemoteAction(repo, scope, model));
        addAction(Strings.REMOVE_REMOTE, new RemoveRemoteAction(repo, contextProvider, scope,
                panelContext, cloneManager));
        addAction(Strings.COMMIT, new CommitChangesAction(repo, contextProvider,
                contextProvider, compareManager, panelContext, scope));
        addAction(Strings.SHOW_HISTORY, new ShowHistoryAction(repo, scope));
        addAction(Strings.LOG, new SelectedRevisionAction(repo, context.getCoordinator(), scope));
        addAction(Strings.GARBAGE_COLLECT, new GarbageCollectAction(repo, window,
                compareManager, messages, scope));
        addAction(Strings.REORDER, new ReorderItem(repo, scope, historyEditor,
                dynamicActions, window));
        addAction(Strings.IN_PROGRESS_STATE, new InProgressStateHandler(repo, window, scope));
        addAction(Strings.IGNORE, new IgnoreAction(repo, window, scope));
        addAction(Strings.INDEX_EDITOR, new IndexEditorAction(repo,
                contextProvider.getEditorFactory(), scope));
        addAction(Strings.JOIN, new JoinAction(repo, scope, historyEditor,
                dynamicActions, window));
        addAction(Strings.PRUNE, new PruneAction(repo, contextProvider, window, scope));
        addAction(Strings.RESET_TO, new ResetListener(repo, contextProvider, contextProvider,
                scope, window));
        addAction(Strings.RESOLVE, new ResolveConflictsCommand(repo, scope));
        addAction(Strings.STAGE, new StageAction(repo, window, scope));
        addAction(Strings.MARK_RESOLVED, new StageAction(repo, window, scope));
        addAction(Strings.SAVE_STASH, new StashApplyAction(repo, store, scope, window));
        addAction(Strings.APPLY_STASH, new ApplyStashAction(repo, store, scope));
        addAction(Strings.EXPORT_STASH, new ExportStashAction(repo, scope));
        addAction(Strings.DROP_STASH, new StashDropAction(repo, scope));
        addAction(Strings.UNDO_LAST_COMMIT, new UndoLastCommitCommand(repo, (CommitOptionsHolder) contextProvider, scope));
        addAction(Strings.UNSTAGE, new UnstageAction(repo, window, scope));
        addAction(Strings.DISCARD, new DiscardAction(repo, window, compareManager, messages, scope));
        addAction(Strings.DELETE, new StatusActionHandler(repo, scope));
        if (contextProvider instanceof RepositoryProvider) {
            addAction(Strings.REMOVE, new RemoveFilesAction(repo, (RepositoryProvider) contextProvider, window, scope));
        }
        // A null compare type gives the plain compare viewer; the three below take an explicit
        // type.
        addAction(Strings.COMPARE, compare.createCompareViewer(null));
        addAction(Strings.COMPARE_THIRD, compare.createCompareViewer(CompareType.THIRD));
        addAction(Strings.COMPARE_SECOND, compare.createCompareViewer(CompareType.SECOND));
        addAction(Strings.COMPARE_FIRST, compare.createCompareViewer(CompareType.FIRST));
        addAction(Strings.SVN_CLONE, new SvnCloneListener(owner, repo,
                context.getEventDispatcher()));
        addAction(Strings.RELOCATE_REPOSITORY, new RelocateRepositoryAction(files, repo, scope));
        addAction(Strings.REF_ACTIONS, new RefActionNode(owner, repo, scope,
                context.getHost()));
        addAction(Strings.LOCAL_BRANCH_FILTER, new LocalBranchFilter(repo, files,
                settings.getOptions(), viewContext));
        addAction(Strings.SCHEDULE, new ScheduleAction(repo, context.getDispatcher(), scope));
        addAction(Strings.COMBINED_COMPARE, new CombinedCompareTask(repo,
                contextProvider.getLogger(), scope));
        addAction(Strings.COMPARE_TWO_FILES, new CompareTwoFilesAction(repo, contextProvider.getLogger(), scope));
        addAction(Strings.OPEN, new ConflictOpener(repo,
                contextProvider.getIgnoreRules(), contextProvider, scope));
        addAction(Strings.SHOW_CHANGES, new ShowChangesAction(repo, compareManager,
                contextProvider, scope, viewContext));
        addAction(Strings.OPEN_REVISION, new SelectedRevisionAction(repo,
                context.getCoordinator(), scope));
        addAction(Strings.CONFLICT_SOLVER, new ConflictSolverAction(repo, contextProvider.getRemotes(),
                scope));
        addAction(Strings.SUBMODULE_CLONE, new SubmoduleCloneAction(repo, scope, contextProvider,
                context.getEventDispatcher(), cloneManager));
        addAction(Strings.SUBMODULE_EVENTS, new SubmoduleEventHandler(repo, scope, messages,
                panelContext, cloneManager));
        addAction(Strings.ADD_SUBMODULE, new StashCreateAction(repo, scope, settings::getOptions, context.getEventDispatcher(),
                cloneManager));
        addAction(Strings.UPDATE_SUBMODULE, new UpdateSubmoduleAction(repo, scope, panelContext,
                messages));
        addAction(Strings.REMOVE_SUBMODULE, new RemoveSubmoduleAction(repo, scope));
        addAction(Strings.SYNCHRONIZE_SUBMODULE, new SubmoduleConfigAction(repo, scope, false));
        addAction(Strings.UNREGISTER_SUBMODULE, new SubmoduleConfigAction(repo, scope, true));
        addAction(Strings.SELECTION_OBSERVER, new ChangesRefreshObserver(repo, refreshTask));
        addAction(Strings.SHOW_UNCHANGED_FILES, Cloner.create(repo, tracker));
        // The other filters of the View menu, kept in the project's view filter as the one above.
        addAction(Strings.SHOW_UNVERSIONED_FILES, Cloner.forShowUnversioned(repo, tracker));
        addAction(Strings.SHOW_IGNORED_FILES, Cloner.forShowIgnored(repo, tracker));
        addAction(Strings.SHOW_STAGED_FILES, Cloner.forShowStaged(repo, tracker));
        addAction(Strings.SHOW_FILES_FROM_SUBDIRECTORIES, Cloner.forShowSubdirectoryFiles(repo, tracker));
        addAction(Strings.COPY_PATH, new ChangesCopyAction(repo, scope, ChangesCopyAction.Mode.PATH));
        addAction(Strings.COPY_NAME, new ChangesCopyAction(repo, scope, ChangesCopyAction.Mode.NAME));
        addAction(Strings.COPY_ID, new ChangesCopyAction(repo, scope, ChangesCopyAction.Mode.ID));
        addAction(Strings.RESULT_DIALOG, new ResultDialogPanel(tracker.getState().getResultModel(), repo,
                viewContext));
        addAction(Strings.MAIN_PERSPECTIVE, commitConfig.createPanel("main"));
        addAction(Strings.REVIEW_PERSPECTIVE, commitConfig.createPanel("review"));
        addAction(MenuExtras.MENU_ID, owner.getExtraMenu());
        // The options menu item is registered only when MenuExtras.ENABLED is set; the extra menu
        // above is always registered.
        if(MenuExtras.ENABLED) {
            addAction(MenuExtras.ITEM_ID, owner.getOptionsMenu());
        }
        addAction(Strings.STORE_PANEL, commitConfig.createStorePanel());
        addAction(Strings.DEFAULT_PANEL, commitConfig.getDefaultPanel());
        addAction(Strings.BRANCHES_PANEL, commitConfig.createNamedPanel("branches"));
        addAction(Strings.SELECT_CHANGES, commitConfig.createNamedPanel("changes"));
        addAction(Strings.MESSAGE_PANEL, commitConfig.createNamedPanel("message"));
        addAction(Strings.DIRECTORIES_PANEL, commitConfig.createNamedPanel("directories"));
        addAction(Strings.SELECT_FILES, commitConfig.createNamedPanel("files"));
        addAction(Strings.SELECT_OUTPUT, commitConfig.createNamedPanel("output"));
        addAction(Strings.PENDING_COMMITS_PANEL, commitConfig.createNamedPanel("pendingCommits"));
        // Debug actions are added in non-debug builds, or in debug builds when "debugMenu" is
        // true; "debug-menu" is the fallback when "debugMenu" is unset, and both default to false.
        if(!NodeFormatter.isDebug() || SystemProperties.getBooleanProperty("debugMenu",
                SystemProperties.getBooleanProperty("debug-menu", false))) {
            addAction(Strings.LOG_OPEN_REPOSITORIES, new LogOpenRepositoriesTask(context.getConfig()));
            addAction(Strings.DEBUG_ACTIONS, new DebugActions());
        }
        // bindAction reuses ids already given to addAction above (CHECKOUT_COMMIT,
        // OPEN_REVISION, PUSH_TASK): the menu's item of each id runs the second action where it
        // can run (a branch or tag of the Branches panel) and the first one elsewhere.
        bindAction(Strings.CHECKOUT_COMMIT, new SwitchBranchAction(repo, store, scope));
        bindAction(Strings.OPEN_REVISION, new OpenRevisionAction(context.getCoordinator(), repo,
                scope));
        bindAction(Strings.PUSH_TASK, new PushRefTask(repo, contextProvider, scope,
                context.getTimeSource(), addRemote));
    }

    /**
     * Return the menu support object.
     *
     * @return the menu support
     */
    @Override
    public MenuKey getActions() {
        return menu;
    }

    /**
     * Unlike addAction, this also appends the action to this builder's own menu. Where addAction
     * gave the id an action already, the menu's action runs this one while it is enabled and the
     * first one otherwise.
     */
    private void bindAction(@NotNull ActionId id, @NotNull UiAction action) {
        UiAction first = (UiAction) getHandler(id);
        bind(action, id);
        if (first == null) {
            menu.add(action);
            return;
        }
        UiAction offered = new UiAction() {
            @Override
            protected boolean isEnabled() {
                return action.isEnabled() || first.isEnabled();
            }

            @Override
            protected void execute() {
                (action.isEnabled() ? action : first).run();
            }
        };
        first.addObserver(property -> offered.update());
        action.addObserver(property -> offered.update());
        menu.add(bind(offered, id));
    }
}
