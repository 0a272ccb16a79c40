package norterex;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Top-level log window for one repository: builds the branch tree, graph, details, file list,
 * output and changes panels, and ties their lifetimes to the frame's shell.
 */
public final class LogFrame extends ParentFrame implements LogViewContext, ViewStateListener, ProjectContextSource {

  static final LogSink log = LogManager.getLogSink("norterex.log.frame");
  /** The key of the files table's columns and sort in the UI settings. */
  static final String FILES_TABLE = "log.files";

  private class Updater implements Runnable {
    @Override
    public void run() {
      // A reload asked for just before the window closed finds its tree gone.
      if (!isDisposed()) {
        branchList.reloadAll();
      }
    }
  }

  /**
   * Busy indicator that stops reacting once the frame is disposed and flushes the status reporter
   * each time it is hidden.
   */
  private class MyRefresher extends BusyIndicator {

    MyRefresher(ProgressReporter progressReporter) {
      super(progressReporter);
    }

    @Override
    protected boolean isLocked() {
      return LogFrame.this.isDisposed();
    }

    @Override
    public void hide() {
      super.hide();
      toolbarFactory.flush();
    }

  }

  private class NodeSource implements Supplier {
    @Override
    @NotNull
    public RefreshResult get() {
      return loadingState.getViewMode();
    }
  }

  private final Context context = ConflictTracker.instance.attach(this);
  final BranchRefIndex logUpdater;
  final BusyIndicator busyIndicator;
  final CommitGraphLoader dataModel;
  private final BusyController busyController;
  private final ChangesPanel changesPanel;
  final CommitFilterView graphModel;
  RevisionListModel loadingState;

  private final CommitDetailsPanel selectionHandler;

  private final RefDataProvider menuState;
  private final CommitId initialCommit;
  RefViewMenus actions;
  final RootsManager refresher;
  private final AppContext appContext;
  private final RefreshingLogModel logProvider;
  private final FrameDispatcher dispatcher;
  private final PausableFileListener watcher;
  final RefTreePanel branchList;
  final StatusProgressReporter toolbarFactory;
  private final NotificationHandle taskQueue;
  private final ToolBarHolder toolBarHolder;
  private final VfsPath repositories;

  private final FocusManager selection = new FocusManager();
  private LogLayoutPanel toolPanel;
  ToolBar toolBar;
  private final SettingsListener settingsListener;

  private final OutputPanel outputPanel = new OutputPanel();
  private final FileListPanel infoPanel;
  private final PathDto remoteRepo;

  private final FileType startMode;
  /** Opens the requests of the tasks that the window's commit and branch actions run. */
  @NotNull
  private final SessionProvider sessions;

  RefSourceSet graphLabelProvider;


  public LogFrame(@NotNull VfsPath repositories, @NotNull FileType startMode, @NotNull File settingsDir, @NotNull LogGraphCache cache, @NotNull AppContext appContext,
    @NotNull RootSelection traceInstr, @Nullable CommitId initialCommit, @NotNull SessionProvider sessions) {
    // The parent frame is rooted at the settings folder, so the frame state it keeps lives there
    // rather than in the repository.
    super(appContext.getSettingsFolder().getFrameManager());
    this.startMode = startMode;
    this.repositories = repositories;
    this.appContext = appContext;
    this.initialCommit = initialCommit;
    this.sessions = sessions;

    final CacheDir cacheDir = cache.getCacheDir();
    final LogGraphView treeState = cache.getState();
    this.remoteRepo = treeState.getFilter().getRemoteRepo();
    this.menuState = new RefDataProvider(appContext);

    final NotificationService notifications = appContext.getNotifications();
    this.taskQueue = notifications.createHandle("git-log");
    final NotificationStatusBarFactory progressReporterFactory =
      new NotificationStatusBarFactory(appContext.getStatusStore(), notifications, taskQueue, StatusBarStyle.getDefault());
    toolbarFactory = new StatusProgressReporter(progressReporterFactory);
    busyIndicator = new MyRefresher(toolbarFactory);
    // The busy controller gets its own dispatcher instance; the field below is a second one, so
    // the two must not be assumed identical.
    busyController = new BusyController(busyIndicator, busyIndicator, new Locker(), new FrameDispatcher(this, context));
    dispatcher = new FrameDispatcher(this, context);
    watcher = PausableFileListener.watch(cacheDir, settingsDir, this, appContext.getWatchRegistry());
    logProvider = new RefreshingLogModel(busyController, appContext.getSourceProvider(), dispatcher, appContext.getWatchRegistry(), this, outputPanel, watcher);
    infoPanel = new FileListPanel(cacheDir, appContext.getFileContext(), dispatcher, appContext.getTaskRunner());
    RootSettings settings = appContext.getSettingsStore().load(cacheDir);
    final MergeContext logSettings = settings.getLogSettings();
    // The stash flag and whether a remote repository is set decide which graph features the filter
    // view offers.
    graphModel = new CommitFilterView(logSettings.getView(), appContext.getDateSettings(),
      settings.getLogSettings().getContext(), appContext.getGraphSettings(), remoteRepo != null,
      treeState.isStashEnabled());
    // The loader reports cache changes through LogFrameChangeListener, which touches refresher and
    // logUpdater; both are assigned just below, so a change must not arrive before the constructor
    // finishes.
    dataModel = new CommitGraphLoader(cache, appContext.getTaskRunner(), logProvider, cacheDir, graphModel, traceInstr, new LogFrameChangeListener(this), dispatcher);
    this.refresher = new RootsManager(dataModel, traceInstr);
    logUpdater = new BranchRefIndex(dataModel);
    NodeFactory nodeFactory = new NodeFactory();
    NodeBindings.attach(nodeFactory, refresher);
    branchList = RefTreePanel.create(appContext.getRefStore(dispatcher),
      nodeFactory,
      new RefTreeBuilder(repositories.isRoot(), repositories.isRoot(), repositories.isRoot()));
    final Preferences preferences = appContext.getPreferences();
    selectionHandler = new CommitDetailsPanel(refresher, logUpdater, preferences.getHistory(), appContext.getConfig(), appContext.getTaskRunner(), context);
    changesPanel = new ChangesPanel(cacheDir, appContext.getFormatter(), appContext.getStyleSource(), logProvider, appContext.getClipboard(), appContext.getDiffOptions());
    setTitle(appContext.getResources().getString("log"));
    CommitId head = cache.getHead();
    // Shows "@" plus the abbreviated head only when a head exists and differs from the root id.
    setTitle(buildTitle() + " - Log for " + cache.getOptions().getRepoName() + (head == null
      || head.equals(treeState.getRootId()) ? "" : "@" + CommitIds.abbreviate(head)));
    settingsListener = new LogFrameSettingsListener(this);
    toolBarHolder = new LogFrameToolBarHolder(this);

    // Registered by cache path here; onClose unregisters by the model directory, so both must name
    // the same location.
    appContext.getCacheRegistry().register(cacheDir.getPath(), this);

    initialize();
  }

  @NotNull
  @Override
  public Dispatcher getDispatcher() {
    return dispatcher;
  }

  @NotNull
  @Override
  protected Control createCompositeContent(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);

    toolPanel = new LogLayoutPanel(composite, appContext.getResources());
    toolPanel.add(branchList.createView("branches", selection));
    toolPanel.add(createGraph(selection));
    toolPanel.add(selectionHandler.createDetailsView(selection, toolPanel));
    toolPanel.add(infoPanel.create(selection));
    // The files table shows the columns and sort it had when a log window was last closed.
    infoPanel.getContext().restoreColumnLayout(appContext.getRemoteModel().getTableLayout(FILES_TABLE));
    toolPanel.add(outputPanel.create("output", selection));
    toolPanel.add(changesPanel.create("changes", selection));

    // Created only after every panel exists, because it needs the file list context and the branch
    // tree; onShellCreated and the node source depend on this field being set.
    this.loadingState = new RevisionListModel(this, this, selection, graphModel, infoPanel.getContext(), branchList);
    selectionHandler.setCommitTable(graphModel);
    bindGraphEvents();
    this.changesPanel.bind(loadingState, infoPanel.getContext());

    branchList.refresh();
    outputPanel.reset();
    graphModel.reload();

    GridHelper gridHelper = new GridHelper(composite);
    gridHelper.stretchColumnAlt();
    if (Platform.isMac()) {
      gridHelper.leftSpacingColumn();
    }
    gridHelper.placeControl(toolPanel.getControl(), gridHelper.stretchColumn(), 0);
    gridHelper.placeControl(toolbarFactory.create(this, composite), gridHelper.leftColumn(), 0);
    return composite;
  }

  @Override
  protected void preDispose(@NotNull Shell shell) {
    // actions is built in onShellCreated, so that must have run before dispose begins.
    appContext.getTaskListeners().register(actions.getMenuKey(), this);
    this.actions.rebuild();
  }

  @Override
  protected Control createShellContent(@NotNull Shell shell) {
    this.toolBar = WidgetFactory.obtainToolBar(shell);
    return toolBar;
  }


  @Override
  public void setStale(boolean cacheDisabled) {
    logProvider.submit(new CommitGraphReloadTask(dataModel, cacheDisabled, logProvider, dispatcher));
    reloadAsync();
  }

  @Override
  public void setRefreshPaused(boolean paused) {
    new CommitGraphReloadTask(dataModel, paused, logProvider, dispatcher).runCheckout();
    reloadAsync();
  }

  @NotNull
  public LogProvider getLogProvider() {
    return logProvider;
  }

  @NotNull
  public Context getContext() {
    return context;
  }

  @NotNull
  public Display getDisplay() {
    return getShell().getDisplay();
  }

  @NotNull
  public ProjectRoot getRepoSettings() {
    return dataModel.getModel().getState().getSource();
  }


  @Override
  protected void onShellCreated(Shell shell) {
    // graphLabelProvider is set by LogFrameGraph.createControl, so the graph panel must already be
    // created when this runs.
    actions = new RefViewMenus(loadingState, this, changesPanel, menuState, busyController, graphModel, appContext, logProvider, this, this, dataModel, refresher, remoteRepo, this, outputPanel, toolPanel, toolBarHolder, graphLabelProvider, branchList);
    actions.init();
    bindActions();
    actions.configureToolbar(changesPanel);
    actions.configureSearchBar(outputPanel);
    if (startMode != FileType.DIRECTORY) {
      // A non-directory start mode installs a registry menu first; the next line replaces it with
      // the graph menu either way.
      graphModel.setContextMenu(actions.getMenuKey().createMenu(ActionIds.LOG_GRAPH));
    }
    graphModel.setContextMenu(new ContextMenu(shell, actions.createGraphMenu(loadingState)).getMenu());
    infoPanel.configureMenus(actions, shell);

    outputPanel.setMenu(actions.createOutputMenu(getShell()));
  }

  @Override
  protected void buildContent(@NotNull Shell shell) {
    super.buildContent(shell);

    toolPanel.init();

    // The toolbar menu and updateMenu need both toolBar from createShellContent and actions from
    // onShellCreated.
    toolBar.setMenu(MenuFactory.createMenu(ActionIds.LOG_TOOLBAR, actions.getMenuKey(), shell));
    updateMenu();

    // Register for settings changes
    appContext.getSettingsRegistry().addListener("settings.accelerators", settingsListener);
    // The listener reacts only to these two keys; adding a key here without handling it in
    // LogFrameSettingsListener does nothing.
    appContext.getSettingsRegistry().addListener("settings.log.toolbar.git", settingsListener);
    appContext.getSettingsRegistry().addListener("settings.preferences.font", this.changesPanel);
  }

  @Override
  protected void onOpen() {
    super.onOpen();

    refresher.reload();

    // Load branches into the tree
    this.branchList.update(dataModel.getModel().getCacheDir(), this.remoteRepo != null, true);

    if (initialCommit != null) {
      // Jumps to the requested commit once, with an empty set of extra nodes.
      dataModel.load(initialCommit, Collections.<CommitNode>emptySet(), false);
    }
  }

  @Override
  protected void afterSubFramesClosed() {
    super.afterSubFramesClosed();
    refresher.refresh();
    toolPanel.dispose();
  }

  @Override
  protected void onClose() throws CloseVetoException {
    // Listeners are removed before the panels close, so no settings change can reach a closed
    // panel.
    appContext.getSettingsRegistry().removeListener(this.settingsListener);
    appContext.getSettingsRegistry().removeListener(this.changesPanel);
    appContext.getCacheRegistry().unregister(dataModel.getModel().getDirectory(), this);
    dataModel.cancelLoad();
    watcher.unregister();

    infoPanel.getContext().saveColumnLayout(appContext.getRemoteModel().getTableLayout(FILES_TABLE));
    infoPanel.clear();
    changesPanel.close();
    actions.dispose();

    // The busy controller and notification handle are shut down only after the parent has closed
    // its widgets.
    super.onClose();

    busyController.stop();
    this.taskQueue.dispose();
  }

  @NotNull
  public SessionProvider getSessions() {
    return sessions;
  }

  public FileType getStartMode() {
    return startMode;
  }

  /**
   * The way files and directories are treated in this log, handed on with each selected commit.
   */
  public FileType getRoot() {
    return startMode;
  }

  /**
   * The path inside the repository that this log shows.
   */
  @NotNull
  public VfsPath getRepository() {
    return repositories;
  }

  /**
   * The loaded graph of this log.
   */
  @NotNull
  public LogGraphCache getRepositoryView() {
    return dataModel.getModel();
  }

  /**
   * Deactivating restores a minimized frame without focusing it; activating brings it to front.
   */
  public void setActive(boolean active) {
    if (active) {
      activate();
    } else {
      getShell().setMinimized(false);
    }
  }


  public CommitGraphLoader getDataModel() {
    return dataModel;
  }

  public VfsPath getRepositoryRoot() {
    return dataModel.getModel().getOptions();
  }


  private void bindActions() {
    MenuKey key = this.actions.getCommandRegistry();
    branchList.setStyles(
      actions.createLocalBranchesMenu(key),
      actions.createLocalBranchMenu(key),
      actions.createRemotesMenu(key),
      actions.createRemoteBranchMenu(key),
      actions.createTagsMenu(key),
      actions.createTagMenu(key),
      actions.createStashesMenu(key),
      actions.createStashMenu(key),
      this.actions.createOtherRefMenu(key));

    final Supplier selectionSource = new NodeSource();
    this.branchList.scheduleExpand(ActionIds.EXPAND_ALL, ActionIds.EXPAND, key, selectionSource);
    this.branchList.scheduleCollapse(ActionIds.COLLAPSE_ALL, ActionIds.COLLAPSE, key, selectionSource);
  }

  final void updateMenu() {
    this.toolBarHolder.reset();
    final ToolbarStructure menuManager = actions.getContextGroup();
    final StretchToolBar toolBar = new StretchToolBar(this.toolBar, menuManager.isTextBelowIcon());
    menuManager.attachView(toolBar, actions.getMenuKey());
  }

  private void reloadAsync() {
    Fonts.runLater(new Updater());
  }


  /**
   * Creates the graph panel and binds it to the graph model.
   */
  private FocusablePanel createGraph(final FocusManager selection) {
    FocusablePanel focusablePanel = new LogFrameGraph(this, "graph", GraphPanelTexts.getTitle(), selection);
    GraphBinder.attach(this.graphModel, dataModel.getModel(), focusablePanel);
    return focusablePanel;
  }

  private void bindGraphEvents() {
    this.graphModel.addListener(new LogFrameReloadListener(this));
  }

  /**
   * Shows details for one commit, a two-commit comparison, or nothing. Any other count, or a node
   * without commit data, ends in the empty view.
   */
  void applySelection(List<CommitNode> list, boolean force) {
    try {
      if (list.size() == 1) {
        if (applySingle(list.get(0), force)) {
          return;
        }
      } else if (list.size() == 2) {
        if (applyPair(list, force)) {
          return;
        }
      }

      applyEmpty(force);

    } finally {
      // Remember the current selection, for comparison with the next one.
      this.previousSelection.clear();
      this.previousSelection.addAll(CommitSets.toSet(list));
    }
  }

  private boolean applySingle(CommitNode node, boolean force) {
    LogEntry commit = node.commit();
    if (commit == null) {
      return false;
    }

    selectionHandler.showCommitRefs(node, force);
    if (!CommitSets.toSet(Collections.singleton(node)).equals(
        previousSelection) ||
      force) {
      infoPanel.show(
        new CommitFilesInput(commit.getCommit().getParents(), commit.getChildren(), commit.getId()),
        commit.getRefs());
    }
    return true;
  }

  private boolean applyPair(List<CommitNode> nodes, boolean force) {
    CommitNode node1 = nodes.get(0);
    CommitNode node2 = nodes.get(1);

    // Same instance twice is handled as a single selection rather than a pair.
    if (node1 == node2) {
      // Treat two references to the same node just as a single node.
      return applySingle(node1, force);
    }

    // The lower graph index counts as earlier; for example indices 3 and 7 make the node at 3
    // "earlier" and the one at 7 "later".
    LogEntry earlier = node1.getNode().getIndex() < node2.getNode().getIndex() ? node1.commit() : node2.commit();
    LogEntry later = node1.getNode().getIndex() < node2.getNode().getIndex() ? node2.commit() : node1.commit();
    if (later == null || earlier == null) {
      return false;
    }

    CommitId laterId = later.getId();
    CommitId earlierId = earlier.getId();

    // Two distinct nodes must never carry the same commit id.
    Guard.require(!laterId.equals(earlierId));

    selectionHandler.showSelectable(null, force);

    if (!CommitSets.toSet(
        nodes).equals(previousSelection) ||
      force) {
      // The comparison is shown with the later commit as its only parent.
      List<CommitId> parents = Collections.singletonList(laterId);
      infoPanel.show(new CommitFilesInput(parents, laterId, earlierId), repositories);
    }

    return true;
  }

  private void applyEmpty(boolean force) {
    selectionHandler.showSelectable(null, force);
    infoPanel.refresh();
  }

  /**
   * Returns the repository name, or its aliased absolute path if another known repository has the same name.
   */
  @NotNull
  private String buildTitle() {
    PathAliasMap aliases = PathAliasMap.createWithHomeAlias();
    Set<File> knownRepositories = appContext.getSettingsStore().getKnownRepositories();
    final File curRepo = dataModel.getModel().getDirectory();
    String curName = curRepo.getName();
    for (File repo : knownRepositories) {
      if (!repo.equals(curRepo) && Equality.equal(curName, repo.getName())) {
        // Name is not unique:
        // Return absolute path to distinguish
        return Guard.requireNonNull(aliases.expand(curRepo.getAbsolutePath()));
      }
    }

    return curName;
  }


  /**
   * Compared by set equality, so the order of the selection makes no difference.
   */
  private final Set<CommitNode> previousSelection = new HashSet<CommitNode>();

  public TaskExecutor getExecutor() {
    return this.getLogProvider();
  }

  @Override
  public ProjectContext getProjectContext() {
    return getRepoSettings();
  }

  /**
   * Lock and unlock must be called in pairs on the UI thread; a second lock without an unlock
   * fails the guard.
   */
  private class Locker implements LockHandler {
    @Override
    public void lock() {
      Fonts.assertUiThread();

      // A lock after disposal is ignored rather than failing, since the frame state is gone.
      if (isDisposed()) {
        log.warn("Ignore lock()-request as frame has already been disposed.");
        return;
      }

      Guard.require(!loadingState.isLoading());

      loadingState.setLoading(true);
      busyIndicator.show("Please wait");
    }

    @Override
    public void unlock() {
      Fonts.assertUiThread();

      Guard.require(loadingState.isLoading());

      // The indicator is hidden even after disposal; only the loading flag is left as is.
      busyIndicator.hide();

      if (isDisposed()) {
        return;
      }

      loadingState.setLoading(false);
    }
  }


}
