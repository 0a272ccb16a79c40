package norterex;

/**
 * Registers the Hg window's menu actions by string id; order of registration follows the calls
 * below.
 */
final class HgWindowMenuBuilder extends AbstractMenuBuilder {
   /**
    * Field initializer runs after the super constructor, so getMenuContext must already work at
    * that point.
    */
   private final MenuBar menuBar = new MenuBar(this.getMenuContext());

   /**
    * Field initializers run right after super(), so menuBar is built from the menu context before
    * init configures anything.
    */
   public HgWindowMenuBuilder(RepoModel repoModel, ActionRegistry actionRegistry, HgAddRemoveAction addRemoveAction, ProjectServiceScope scope, ToolbarHandler toolbarHandler, MainWindow mainWindow, PersistenceService persistence, RepoServices services, WindowContext windowContext, Context context, ActionFactory actionFactory, HgViewContext repositoryContext, CommandLauncher launcher, LayoutActions layoutActions, ToolbarPreferences toolbarPreferences, DialogService dialogService, TaskRunner taskRunner, UiAction action, RepositoryListView repositoryListView, ChangeListing changeListing) {
      super(actionRegistry);
      // One adapter is shared by FilterAction and ChangeRefreshAction, so both act on the same
      // wrapped context.
      ContextAdapter contextAdapter = new ContextAdapter(repositoryContext);
      // Initialization must come before any addAction so the registered actions see the configured
      // context.
      this.init(repoModel, dialogService, context, windowContext, toolbarHandler, mainWindow, taskRunner, scope.getOptionsHolder(), action);
      ProjectStateServices windowState = scope.getServices();
      // A single history instance is handed to every history-aware action below.
      CommitHistory history = repositoryContext.getHistory();
      this.addAction(Strings.REPOSITORY_HISTORY, new RepositoryHistoryAction(repositoryContext, repoModel, services, history));
      this.addAction(Strings.REPOSITORY_GRAPH, new RepositoryGraphAction(repositoryContext, repoModel, services, history));
      this.addAction(Strings.HISTORY, new HistoryAction(repoModel, history, services));
      // repositoryContext is passed twice because it fills two separate parameter roles of
      // LaunchAction.
      this.addAction(Strings.LAUNCH, new LaunchAction(repositoryContext, repoModel, history, services, launcher, repositoryContext, mainWindow));
      this.addAction(Strings.SERVICES, new ServicesAction(repoModel, services));
      this.addAction(Strings.HISTORY_SERVICES, new HistoryServicesAction(repoModel, history, services));
      this.addAction(Strings.FILTER, new FilterAction(repoModel, services, changeListing, contextAdapter, history));
      this.addAction(Strings.CHANGE_REFRESH, new ChangeRefreshAction(repoModel, services, changeListing, contextAdapter, windowState));
      this.addAction(Strings.CONTEXT_HISTORY, new ContextHistoryAction(repoModel, repositoryContext, history, services));
      this.addAction(Strings.HISTORY_DETAILS, new HistoryDetailsAction(repoModel, history, services));
      this.addAction(Strings.MODEL_REFRESH, new ModelRefreshAction(repoModel, services));
      this.addAction(Strings.MODEL_RESET, new ModelResetAction(repoModel, services));
      this.addAction(Strings.CONTEXT_TREE, new ContextTreeAction(repoModel, repositoryContext, history, services));
      this.addAction(Strings.CONTEXT_COMPARE, new ContextCompareAction(repoModel, repositoryContext, mainWindow.getLogger(), history, services));
      this.addAction(Strings.MODEL_UPDATE, new ModelUpdateAction(repoModel, services));
      // The repository context fills two argument positions here, as in LaunchAction.
      this.addAction(Strings.CONTEXT_MERGE, new ContextMergeAction(repoModel, repositoryContext, repositoryContext, history, services));
      // Both toggle ids use the same action class; only the boolean decides whether the toggle is
      // on or off.
      this.addAction(Strings.TOGGLE_ON, new ContextToggleAction(true, repoModel, repositoryContext, history, services));
      this.addAction(Strings.TOGGLE_OFF, new ContextToggleAction(false, repoModel, repositoryContext, history, services));
      this.addAction(Strings.LAUNCHER, new LauncherAction(repoModel, launcher, services));
      this.addAction(Strings.PERSISTENCE, new PersistenceAction(repoModel, persistence, services));
      // The watcher is created once here and kept by the action for the builder's lifetime.
      this.addAction(Strings.WATCHER, new WatcherAction(repoModel, repositoryContext.createWatcher(), services));
      this.addAction(Strings.LOCAL_PREFS, new LocalPrefsAction(mainWindow, repoModel, scope.getLocalPrefs()));
      this.addAction(Strings.WORKSPACE, new WorkspaceAction(mainWindow, repoModel, scope.getWorkspace()));
      this.addAction(Strings.STATUS, new StatusAction(repoModel, mainWindow.getRepositoryProvider(), windowState.getRepositoryState().getStatusSource(), services.getStatusProvider()));
      this.addAction(Strings.CUSTOM, actionFactory.createAction());
      this.addAction(Strings.TREE_SYNC, TreeSyncHandler.createSynced(repoModel, services));
      this.addAction(Strings.TREE_SYNC_ALTERNATE, TreeSyncHandler.createUnsynced(repoModel, services));
      MenuStructureBuilder menuBuilder = scope.getProject().getWorkspace();
      // The toolbar state is keyed by "settings.toolbar.hg"; changing the key loses saved toolbar
      // layouts.
      this.addAction(Strings.TOOLBAR, new ToolbarConfigurator(windowState.getStateFactory().getToolbarState(menuBuilder), "settings.toolbar.hg", toolbarPreferences, this.getMenuContext(), menuBuilder.getItems(), menuBuilder.getDefaultItems(), history, windowState.getBranchIndex(), context));
      // This must use the same "settings.toolbar.hg" key as the configurator above, or showing the
      // toolbar and editing it would work on different saved state.
      this.addAction(Strings.SHOW_TOOLBAR, new ShowToolbarAction(windowState.getStateFactory().getToolbarState(menuBuilder), "settings.toolbar.hg", toolbarPreferences));
      // The focused item is looked up once, here, so whatever item is focused at construction is
      // what gets registered.
      this.addAction(Strings.WINDOW_OPEN, windowContext.getActions().getFocusedItem());
      this.addAction(Strings.WINDOW_COMMAND, new WindowCommandAction(repoModel, windowContext.getActions()));
      this.addAction(Strings.WINDOW_REFRESH, new WindowRefreshAction(repoModel, windowContext.getActions()));
      this.addAction(Strings.ADD_REMOVE, new KeyBoundSelectionAction(repoModel, addRemoveAction));
      this.addAction(Strings.RESULT_DIALOG, new ResultDialogPanel(windowContext.getActions().getResultModel(), repoModel, context));
      this.addAction(Strings.PERSPECTIVE_MAIN, layoutActions.createPerspectiveAction("main"));
      this.addAction(Strings.PERSPECTIVE_REVIEW, layoutActions.createPerspectiveAction("review"));
      // The flag is read once, at construction; changing it later does not add or remove the
      // action.
      if (MenuExtras.optionalEnabled) {
         this.addAction(MenuExtras.optional, mainWindow.getOptionalAction());
      }

      // The common action is registered on every platform and under every flag.
      this.addAction(MenuExtras.common, mainWindow.getCommonAction());
      // The Help menu and Exit run the application's actions; About and Exit stand in the
      // window's menus except on Mac.
      // Check for New Version: a manual check of the application's update checker.
      this.addAction(Strings.CHECK_FOR_UPDATES, new NewVersionCheckAction(mainWindow.getUpdateChecker(), mainWindow.getExecutor()::submit, mainWindow.getParentProvider()));
      this.addAction(Strings.REGISTER, mainWindow.getStandardActions().getRegisterAction());
      if (!Platform.isMac()) {
         this.addAction(Strings.ABOUT, mainWindow.getStandardActions().getAboutAction());
         this.addAction(Strings.EXIT, mainWindow.getStandardActions().getExitAction());
         this.addAction(Strings.PREFERENCES, mainWindow.getStandardActions().getSettingsAction());
      }
      this.addAction(Strings.LAYOUT, layoutActions.createLayoutAction());
      this.addAction(Strings.DEFAULT_LAYOUT, layoutActions.createDefaultLayoutAction());
      // Show and focus directories both map to the same "directories" view action.
      this.addAction(Strings.SHOW_DIRECTORIES, layoutActions.createViewAction("directories"));
      this.addAction(Strings.SHOW_CHANGES, layoutActions.createViewAction("changes"));
      this.addAction(Strings.FOCUS_DIRECTORIES, layoutActions.createViewAction("directories"));
      this.addAction(Strings.FOCUS_FILES, layoutActions.createViewAction("files"));
      this.addAction(Strings.FOCUS_OUTPUT, layoutActions.createViewAction("output"));
      // Select changes targets the same "changes" view as Show changes.
      this.addAction(Strings.SELECT_CHANGES, layoutActions.createViewAction("changes"));
      // The debug menu is added when the formatter is inactive or the debugMenu property (falling
      // back to debug-menu) is true.
      if (!NodeFormatter.isActive() || SystemProperties.getBooleanProperty("debugMenu", SystemProperties.getBooleanProperty("debug-menu", false))) {
         // The properties are read only when the formatter is active, since the condition
         // short-circuits; otherwise the debug menu is always added.
         this.addAction(Strings.DEBUG_MENU, new DebugMenuAction());
      }

      // These reuse the CONTEXT_TREE and CONTEXT_MERGE ids already given to addAction, but they go
      // into the toolbar registry and the menu bar instead.
      this.addToolbarEntry(Strings.CONTEXT_TREE, new ContextTreeToolbarAction(repoModel, services));
      this.addToolbarEntry(Strings.CONTEXT_MERGE, new ContextMergeToolbarAction(repoModel, services));
   }

   /**
    * Within this class, only addToolbarEntry adds to this menu bar.
    */
   public MenuKey getMenuBar() {
      return this.menuBar;
   }

   /**
    * Toolbar entries go into both the toolbar registry and this builder's menu bar.
    */
   private void addToolbarEntry(ActionId id, UiAction action) {
      this.toolbarRegistry.register(action, id);
      this.menuBar.add(action);
   }
}
