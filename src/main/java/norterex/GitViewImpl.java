package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git part of the project window: the repository tree of the shown GitProject (its working
 * trees) beside the table of the changed files of the selected working trees, the branches of the
 * first working tree and the output, docked in the Git window's perspectives. The window's model
 * (ChangesViewModel) follows the selection, and the actions that ActionMenuBuilder builds for it
 * are the actions of the window's menus and tool bar. The working trees are scanned through their
 * models (VcsModel) in the background.
 */
final class GitViewImpl implements LogViewDelegate {
    private static final LogSink log = LogManager.getLogSink("norterex.git.view");

    @NotNull
    private final ProjectServices services;
    @NotNull
    private final RepositoryWindow view;
    @NotNull
    private final KeyStrokeTable keyStrokes;
    /** Runs the window's background work and hands its actions the window's contexts. */
    @NotNull
    private final GitWindowContext contextProvider;
    @NotNull
    private final ActionScope scope;
    @NotNull
    private final FocusManager focus = new FocusManager();
    /** The branches, tags and remotes of the repository selected in the tree, else of the first working tree. */
    @NotNull
    private final RefTreePanel branches;
    @NotNull
    private final HistoryEditor historyEditor;
    private final PendingCommitsPanel pendingCommits;
    @NotNull
    private final OutputPanel outputPanel = new OutputPanel();
    @NotNull
    private final NameExtractor names = new ItemNames();
    @NotNull
    private final GitWindowState state = new GitWindowState();
    /** The name filter of the file table. */
    @NotNull
    private final SearchFieldBase fileFilter = SearchFieldBase.create();
    @NotNull
    private final UiAction refresh;
    /** The actions of the Git window, as its menus and tool bar look them up. */
    @NotNull
    private ActionMap actions = new ActionMap();
    @Nullable
    private ModelRoot modelRoot;
    @Nullable
    private GitWindowLayout layout;
    @Nullable
    private LayoutActions layoutActions;
    @Nullable
    private FileTableRefresh tableRefresh;
    /** The owner of the Files panel (NameLocationPage) and of the window's actions. */
    @Nullable
    private PanelContext panelContext;
    /** The window's model; made with the first Git project shown, whose first working tree it follows. */
    @Nullable
    private ChangesViewModel changesModel;
    @Nullable
    private GitProject project;
    /** The project shown as the root of the repository tree, which holds its working trees. */
    @Nullable
    private ProjectGroupNode group;
    /** The window watches no working tree on its own: Refresh reads them again. */
    @NotNull
    private final WorkingTreeWatcher watcher = new WorkingTreeWatcher() {
    };

    GitViewImpl(@NotNull ProjectServices services, @NotNull RepositoryWindow view, @NotNull KeyStrokeTable keyStrokes) {
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (keyStrokes == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.services = services;
        this.view = view;
        this.keyStrokes = keyStrokes;
        AppServices application = view.getServices();
        this.contextProvider = new GitWindowContext(application, view.createRefreshHandler(), view.getContext());
        this.scope = new ActionScope(view.getContext(), contextProvider);
        this.branches = RefTreePanel.create(services.createProcess(new WindowProcessOptions()), new NodeFactory(),
                                             new RefTreeBuilder(true, true, true));
        this.historyEditor = new HistoryEditor(new TrackingStateCache(), application.getTreeManager().getLogger(),
                                               new TaskScheduler(contextProvider.getOperationExecutor()), new ViewMarkers());
        // The lambda looks the action up when it runs, so it finds the action in the map that
        // buildModel installs later.
        this.pendingCommits = new PendingCommitsPanel(historyEditor, application.getTreeManager().getLogger(),
                                                      () -> actions.findAction(Strings.REORDER));
        this.refresh = new UiAction("Refresh") {
            protected void execute() {
                resetView();
            }
        };
        // The Refresh of the menu bar (F5) and the tool bar, which reads the working trees and their
        // files again; it takes the name and icon that the menus and tool bar show it by.
        services.getProjectLoader().build().getActions().bind(refresh, Strings.REFRESH);
    }

    /**
     * The window's model, once a Git project with a working tree was shown.
     */
    @Nullable
    ChangesViewModel getChangesModel() {
        return changesModel;
    }

    /**
     * Docks the repository tree, the file table, the branches and the output in the Git window's
     * perspectives.
     */
    @NotNull
    public Control createControl(@NotNull LayoutComposite parent) {
        ModelRoot root = ModelRoot.create(new WorkingTreeRenderer(), new ChangedFiles(), new RepositoryTreeModel(), names, names,
                                          Collections.singletonList(NameFilter.create(names)));
        modelRoot = root;
        GitWindowLayout perspectives = new GitWindowLayout(parent, new StoredReviewState());
        layout = perspectives;
        tableRefresh = new FileTableRefresh();
        // The files come from several working trees: each file's directory starts from its own.
        PanelContext owner = new PanelContext(view, fileFilter, null, tableRefresh,
                                              new SerialTaskQueue(services.getAppContext().getTaskRunner()));
        owner.modelHolder.setRoot(root);
        panelContext = owner;
        perspectives.addPanel(new RepositoriesPanel(root, focus));
        perspectives.addPanel(new NameLocationPage(owner, "files", "Files", focus));
        perspectives.addPanel(branches.createView("branches", focus));
        perspectives.addPanel(outputPanel.create("output", focus));
        perspectives.addPanel(pendingCommits.create("pendingCommits", focus));
        // The Changes tool window compares the selected file of the table with HEAD.
        norterex.Preferences preferences = services.getAppContext().getPreferences();
        ChangesPreview changes = new ChangesPreview(preferences.getToolBars().getSettings(), services.getSyncState());
        perspectives.addPanel(changes.createToolBarHelper("changes", focus));
        // Every change of the table selection shows a new comparison; compareWithHead gives null
        // for anything but one changed file.
        root.addTableListener(() -> changes.show(compareWithHead(root.getSelectedItems(), preferences)));
        perspectives.selectDefaultTab();
        layoutActions = new LayoutActions(perspectives);
        return perspectives.getControl();
    }

    /**
     * Registers the refresh action; the other actions of the window follow with its first Git
     * project.
     */
    public void prepare() {
        // The guard keeps a repeated prepare from registering Refresh and the project actions
        // again.
        if (actions.findAction(Strings.REFRESH) == null) {
            actions.register(refresh);
            view.registerProjectActions(actions);
        }
        // Key strokes are applied again on every prepare, to whichever action map is current.
        for (Iterator it = actions.values().iterator(); it.hasNext(); ) {
            keyStrokes.applyTo((UiAction) it.next());
        }
    }

    /**
     * The view's actions change no tool bar of their own, so there is nothing to attach.
     */
    public void attach(@NotNull Shell shell, @NotNull ToolBarProvider toolBarProvider) {
    }

    public void dispose() {
        // The table's settings are handed back while the project is still known.
        saveFileTable();
        project = null;
        group = null;
        // The control may already be disposed along with its parent shell.
        if (layout != null && !layout.getControl().isDisposed()) {
            layout.getControl().dispose();
        }
    }

    /**
     * The view holds nothing unsaved; while the preferences ask for it, closing a project with
     * pushable commits reminds of them first, and Cancel keeps the window open.
     */
    public boolean canClose(boolean restart) {
        PanelRegistry reminder = services.getAppContext().getPreferences().getFileTree();
        // Closing goes on without a question when the reminder is off or the history editor has no
        // focused commit.
        if (!reminder.isEnabled() || historyEditor.getFocusedCommit().isEmpty()) {
            return true;
        }
        return ConflictChecker.confirm("Close Project", "There are pushable commits.",
                                       "Do you want to close the project without pushing them?", "Close", false, view.getContext(),
                                       new DontRemindAgainOption(view, reminder));
    }

    /**
     * Reads the shown working trees and their refs again.
     */
    public void resetView() {
        if (project != null && changesModel == null && !project.getWorkingTreeSet().getFiles().isEmpty()) {
            // The project got its first working tree (a clone into it finished): the model and
            // actions are built as setInput builds them.
            setInput(project, false);
            // setInput already reloads, so returning here avoids a second read of the working
            // trees.
            return;
        }
        if (project != null && !project.getWorkingTreeSet().getFiles().isEmpty()) {
            // showBranches falls back to the first working tree, so it is called only when the
            // project has one.
            showBranches(changesModel != null ? changesModel.getSingleSelectedBranch() : null, true);
        }
        reload();
    }

    public void setInput(@Nullable CloneHolder holder, boolean setTitle) {
        // The outgoing project's table settings are released before it is replaced.
        saveFileTable();
        // The holder must be a GitProject or null; any other kind fails this cast.
        project = (GitProject) holder;
        if (project != null) {
            // Each addTableFilter is undone by saveFileTable before the next project is shown.
            // setInput therefore needs createControl to have run.
            Guard.requireNonNull(modelRoot).addTableFilter(project.getUi().getMainFrameFileTable());
            // The window's work writes its commands into the Git project's Output panel.
            outputPanel.showFor(view.getContext());
        }
        if (project != null && setTitle) {
            view.setTitle(project.getName());
        }
        // The model is built only once, from the first working tree of the first project that has
        // one; later projects reuse it.
        if (project != null && changesModel == null && !project.getWorkingTreeSet().getFiles().isEmpty()) {
            buildModel(project.getWorkingTreeSet().getFiles().get(0));
        }
        // The model keeps the last Git project while another kind of project is shown: its
        // actions read a project.
        if (changesModel != null && project != null) {
            changesModel.setSelection(project);
        }
        if (project != null && !project.getWorkingTreeSet().getFiles().isEmpty()) {
            showBranches(changesModel != null ? changesModel.getSingleSelectedBranch() : null, true);
        }
        reload();
    }

    @NotNull
    public ActionMap getActionRegistry() {
        return actions;
    }

    /**
     * The tool bar of the Git window, as the session store holds it for the current repository.
     */
    @NotNull
    public ToolbarStructure getToolbarStructure() {
        ToolbarStructure structure = services.getWorkingTree();
        if (structure == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return structure;
    }

    /**
     * Makes the window's model, which follows the working tree, and the actions that
     * ActionMenuBuilder builds for it; they become the actions of the window's menus and tool bar.
     */
    private void buildModel(@NotNull File workingTree) {
        ModelRoot root = Guard.requireNonNull(modelRoot);
        ChangesViewModel model = new ChangesViewModel(state, branches, historyEditor, focus,
                                                      new VcsModel(workingTree, new ModelAdapter(), true));
        model.bind(view.getContext(), contextProvider);
        contextProvider.setModel(model);
        model.registerListeners();
        // The actions built below read the project from the model.
        model.setSelection(project);
        // The field is set only after the model is bound and selected, so no other reader sees a
        // half-built model.
        changesModel = model;
        pendingCommits.follow(model);
        // The Branches panel, which the branch actions read, follows the repository selected in the tree.
        model.addObserver(new ModelObserver(model) {
            // Updates that leave no single repository selected keep the Branches panel as it is.
            protected boolean accepts(Object source) {
                return model.getSingleSelectedBranch() != null;
            }

            protected void update(Object source) {
                showBranches(model.getSingleSelectedBranch(), false);
            }
        });
        PanelContext owner = Guard.requireNonNull(panelContext);
        LayoutActions layouts = Guard.requireNonNull(layoutActions);
        ProjectRefresher refresher = new ProjectRefresher("Git window refresh",
                                                          new SerialTaskQueue(services.getAppContext().getTaskRunner()),
                                                          new WindowSessions(), services.getAppContext().getTaskRunner(),
                                                          view.getContext());
        ActionMenuBuilder builder = new ActionMenuBuilder(scope, owner, model, services.getProjectLoader().build().getActions(),
                                                          services, new ActionFactory(), refresher, new OutputStatus(), state,
                                                          new SelectionCompare(), contextProvider, new OptionsProvider() {
                                                          }, new RepositoryNavigator() {
                                                          }, contextProvider.getLogger(), new GitSvnClones(), layouts,
                                                          new MenuFactory(), refresh, historyEditor, branches);
        // The context menus of the Branches panel's groups and refs run the window's actions.
        MenuStructureBuilder menus = services.getProjectLoader().build();
        MenuKey menuKey = builder.getActions();
        branches.setStyles(menus.createLocalBranchesMenu(menuKey), menus.createLocalBranchMenu(menuKey),
                           menus.createRemotesMenu(menuKey), menus.createRemoteBranchMenu(menuKey),
                           menus.createTagsMenu(menuKey), menus.createTagMenu(menuKey),
                           menus.createStashesMenu(menuKey), menus.createStashMenu(menuKey),
                           menus.createOtherRefMenu(menuKey));
        // The registry starts from the builder's actions; the registrations below replace those
        // with the same ids.
        ActionMap registry = new ActionMap(builder.getActions());
        registry.register(refresh);
        // Remove Repository takes the repository that the selection names out of the project and stores the list.
        registry.register(services.getProjectLoader().build().getActions().bind(new RemoveRepositoryAction(model, scope, view.getServices().getContext()),
                                                                                Strings.REMOVE_REPOSITORY));
        registry.register(services.getProjectLoader().build().getActions().bind(new RepositorySettingsAction(model, scope,
                services.getAppContext().getPreferences()), Strings.REPOSITORY_SETTINGS));
        // The Clone item of the Project menu starts the clone job of the window.
        registry.register(services.getProjectLoader().build().getActions().bind(new UiAction() {
            protected void execute() {
                view.getController().showCloneDialog();
            }
        }, Strings.CLONE));
        view.registerProjectActions(registry);
        // The Help menu and Exit run the application's actions; About and Exit stand in the
        // window's menus except on Mac, as in the Hg window (HgWindowMenuBuilder).
        MainWindow application = view.getServices().getMainWindow();
        StandardActions standardActions = application.getStandardActions();
        // Check for New Version: a manual check of the application's update checker.
        registry.register(menus.getActions().bind(new NewVersionCheckAction(application.getUpdateChecker(),
                                                                            application.getExecutor()::submit, application.getParentProvider()),
                                                  Strings.CHECK_FOR_UPDATES));
        registry.register(menus.getActions().bind(standardActions.getRegisterAction(), Strings.REGISTER));
        // On Mac, About and Exit are left out of the window's menus.
        if (!Platform.isMac()) {
            registry.register(menus.getActions().bind(standardActions.getAboutAction(), Strings.ABOUT));
            registry.register(menus.getActions().bind(standardActions.getExitAction(), Strings.EXIT));
        }
        // Preferences is bound only where the menu structure defines that id.
        if (menus.getActions().isDefined(Strings.PREFERENCES)) {
            registry.register(menus.getActions().bind(standardActions.getSettingsAction(), Strings.PREFERENCES));
        }
        // Customize edits the key strokes of the menus; accelerators.xml is written when it is confirmed.
        registry.register(menus.getActions().bind(CustomizeAcceleratorsAction.create(keyStrokes, menus.getMenuBar(), menus.getActions(),
                () -> services.getAppContext().getStateHolder().record("settings.accelerators"),
                services.getAppContext().getRemoteModel().getBoundsSettings(), view.getContext()), Strings.CUSTOMIZE));
        MenuKey built = builder.getActions();
        for (Iterator it = builder.getActionIds().iterator(); it.hasNext(); ) {
            ActionId id = (ActionId) it.next();
            // Only ids that still hold the builder's action are registered again; Refresh and the
            // actions bound above keep their entries.
            UiAction shown = registry.findAction(id);
            // The ids registered above keep their actions.
            if (shown != refresh && shown == built.findAction(id)) {
                registry.register(built.getAction(id));
            }
        }
        // From here on, menus, key strokes and the Reorder lookup all see this map.
        actions = registry;
        // The new actions need the key strokes that prepare applied to the old map.
        for (Iterator it = actions.values().iterator(); it.hasNext(); ) {
            keyStrokes.applyTo((UiAction) it.next());
        }
        // Enter or a double click on a file of the table opens it as fits: conflict solver, compare or open.
        root.addTableItem(new SmartOpenAction(model, contextProvider.getRemotes(), contextProvider.getIgnoreRules(), contextProvider,
                                              contextProvider.getLogger(), scope));
        // Repositories of the tree are reordered by drag and drop (the project keeps the order);
        // files of the table are dragged out as their paths.
        FileOrderDropHandler.install(root, changed -> {
            // The new order is written to the projects store first, so the reload reads it.
            view.getServices().getSettingsManager().saveProjects();
            reload();
        });
        FileDragSource.register(root);
        // The file menu of the window's menu structure is the context menu of the file table.
        root.setTableMenu(new ContextMenu(view.getShell(),
                                          services.getProjectLoader().build().createDeferredMenu(actions)).getMenu());
        // The directory menu is the context menu of the repository tree.
        root.setTreeMenu(new ContextMenu(view.getShell(), menus.createReorderContributor(model, actions)).getMenu());
        view.saveLayout(view.getShell());
        view.updateToolBar();
        // The Files panel's tool bar holds the View filters, as the menu's items run them; its
        // header, laid out while the bar was empty, makes room for the buttons.
        menus.getViewFlags().attachItems(new StretchToolBar(owner.toolBar, false), actions);
        // Adding the items alone leaves the header at its old size.
        owner.toolBar.requestLayout();
    }

    /**
     * Shows the branches of the selected repository, else of the project's first working tree;
     * reread reads them again where the panel shows them already.
     */
    private void showBranches(@Nullable GitRepositorySnapshot selected, boolean reread) {
        // With no selection the first working tree is used, so callers make sure the project has
        // one.
        File shown = selected != null ? selected.getDirectory() : Guard.requireNonNull(project).getWorkingTreeSet().getFiles().get(0);
        branches.update(new CacheDir(shown), true, reread);
    }

    /**
     * Keeps the Files table's columns and sort in the UI settings of the project it shows.
     */
    private void saveFileTable() {
        if (project != null) {
            Guard.requireNonNull(modelRoot).removeTableFilter(project.getUi().getMainFrameFileTable());
        }
    }

    /**
     * Lists the working trees and their changed files in the background and shows them once read,
     * unless the input changed meanwhile.
     */
    private void reload() {
        // A snapshot, so that a result arriving after the input changed can be recognized and
        // dropped.
        final GitProject shown = project;
        final ModelRoot root = modelRoot;
        // Before createControl there is no tree to fill.
        if (root == null || tableRefresh == null) {
            return;
        }
        // Without a project the tree is emptied and the group is forgotten.
        if (shown == null) {
            group = null;
            root.setRootObject(null, true, false);
            return;
        }
        final List<File> workingTrees = new ArrayList<File>(shown.getWorkingTreeSet().getFiles());
        // The working trees that the project's order does not list yet follow the listed ones; the
        // tree shows them in that order, which dragging them changes.
        List<File> order = new ArrayList<File>(shown.getSettings().getFileOrder().getOrder());
        // The stored order is kept and only missing trees are appended: order [B, A] with trees
        // [A, B, C] gives [B, A, C]. Entries for trees that are gone stay in the order.
        for (File workingTree : workingTrees) {
            if (!order.contains(workingTree)) {
                order.add(workingTree);
            }
        }
        shown.getSettings().getFileOrder().setOrder(order);
        // The group is rebuilt only for another project; for the same project its nodes stay, so
        // selections that are found by identity stay too.
        if (group == null || group.getProject() != shown) {
            norterex.Preferences preferences = services.getAppContext().getPreferences();
            group = new ProjectGroupNode(shown, Options.get(preferences.getGitSettings().getGitExe()), preferences);
        }
        final ProjectGroupNode shownGroup = group;
        // The loop goes over a copy because removing repositories changes the group's list.
        for (Object node : new ArrayList(shownGroup.getRepositories())) {
            if (!workingTrees.contains(((LocalRepoNode) node).getRepoFile())) {
                shownGroup.removeRepository(((LocalRepoNode) node).getRepoFile());
            }
        }
        // Every current working tree is passed in, including those the group already holds.
        for (File workingTree : workingTrees) {
            shownGroup.addRepository(workingTree);
        }
        // The background task works on this snapshot of the nodes, not on the group's live list.
        final List nodes = new ArrayList(shownGroup.getRepositories());
        tableRefresh.start(new OperationTask() {
            public InitListener execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable) {
                // Cancellation is checked between working trees, so a newer refresh stops this one
                // after the tree being read.
                for (int i = 0; i < nodes.size() && !cancellable.isCancelled(); i++) {
                    WorkingTreeNode node = (WorkingTreeNode) nodes.get(i);
                    progress.report("Reading " + node.getRoot());
                    progress.reportProgress(i, nodes.size());
                    node.read();
                    // The root directory node is replaced with one marked MIXED_DIRECTORY when any
                    // file is changed.
                    node.setChanged(hasChanges(readChanges(node)));
                }
                return new InitListener() {
                    public void accept(Context context) {
                        // The result is dropped when the project or group changed meanwhile, or
                        // when the tree is already disposed.
                        if (project != shown || group != shownGroup || modelRoot == null || modelRoot.getTreeControl().isDisposed()) {
                            return;
                        }
                        // The order of the working trees may have been changed by dragging them.
                        shownGroup.sort(new FileOrderComparator(shownGroup));
                        for (Object node : nodes) {
                            // A working tree that is no repository (any more) has no directories.
                            if (((WorkingTreeNode) node).getRepo().getStatus() != RepositoryStatus.VALID) {
                                ((WorkingTreeNode) node).setChildren(Collections.emptyList());
                                ((WorkingTreeNode) node).setRefs(Collections.emptyList());
                            }
                        }
                        // Shown through the tree's scheduler, which drops the refresh that the sort asked for.
                        modelRoot.setSelectedObject(shownGroup, true, true);
                        // The directories that the scans reported go below their working trees.
                        shownGroup.refresh();
                        // The selection stays while its nodes are new: the model reads their repositories again.
                        if (changesModel != null) {
                            changesModel.refresh();
                        }
                    }
                };
            }
        }, true);
    }

    /**
     * The files of the working tree, as a scan of its model finds them: the staged side from the
     * index against HEAD, the local side from the working tree against the index.
     */
    @NotNull
    private List readChanges(@NotNull WorkingTreeNode node) {
        final List changes = new ArrayList();
        // An invalid or missing repository has no changes, so its root shows as unchanged.
        if (node.getRepo().getStatus() != RepositoryStatus.VALID) {
            return changes;
        }
        VcsModel model = node.getOwner().getRepository();
        // The directories that the scan finds go to the repository tree through the working tree's model.
        model.addListener(node.getRepoRef());
        model.refresh(Collections.singleton(new ScanPath(VfsPath.ROOT, Depth.INFINITY)),
                      new DirectoryScannerFactory(services.repositoryCache(), new WorkingTreeResolver(node.getRoot()),
                                                  new UserPrefs() {
                                                  }, Cancellation.NONE),
                      ScanProgress.NONE, TreeRefreshToken.NONE, Reporter.NULL);
        // Returning true continues the walk, so the files of every directory are collected.
        model.visitNodes(VfsPath.ROOT, new NodeMatcher() {
            public boolean matches(NodeHandle directory, Collection files, Collection children, NodeHandle parent) {
                changes.addAll(files);
                return true;
            }
        });
        return changes;
    }

    /**
     * Whether one of the files is changed in the index or the working tree; the unchanged and
     * ignored files are not.
     */
    private static boolean hasChanges(@NotNull List files) {
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            FileNode file = (FileNode) it.next();
            // A file with status info counts as changed even when its type is UNCHANGED.
            if (file.getStatusInfo() != null || (file.getStatusType() != ChangeStatus.UNCHANGED && file.getStatusType() != ChangeStatus.ignored)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the git-svn ids of a working tree's commits as usual; paths are relative to the
     * working tree's root.
     */
    private static final class WorkingTreeResolver implements PathResolver {
        @NotNull
        private final File root;

        WorkingTreeResolver(@NotNull File root) {
            this.root = root;
        }

        public String resolvePath(String repositoryRoot, SvnLocation metadata) {
            return PathResolver.DEFAULT.resolvePath(repositoryRoot, metadata);
        }

        public CommitMetadata lookupEntry(String path) throws RepositoryException {
            return PathResolver.DEFAULT.lookupEntry(path);
        }

        public File getRootDirectory() {
            return root;
        }
    }

    /**
     * The project shown: the group of its working trees and the root of the working-tree view,
     * whose project order (FileOrder) the tree shows them in and dragging them changes.
     */
    private final class ProjectGroupNode extends WorkingTreeModel implements RepositoryGroupNode {
        ProjectGroupNode(@NotNull GitProject project, @NotNull Options options, @NotNull norterex.Preferences preferences) {
            super(project, Guard.requireNonNull(modelRoot), watcher, options, preferences);
        }

        protected LocalRepoNode createNode(LocalRepository repository) {
            return new WorkingTreeNode(repository);
        }

        public List getEntries() {
            List entries = new ArrayList();
            for (Iterator it = getRepositories().iterator(); it.hasNext(); ) {
                entries.addAll(((WorkingTreeNode) it.next()).getEntries());
            }
            return entries;
        }

        public List getDirectories() {
            List directories = new ArrayList();
            for (Iterator it = getRepositories().iterator(); it.hasNext(); ) {
                directories.addAll(((WorkingTreeNode) it.next()).getDirectories());
            }
            return directories;
        }

        public String toString() {
            return getName();
        }
    }

    /**
     * A working tree of the project, with the Git repository that was read for it last.
     */
    private static final class WorkingTreeNode extends LocalRepoNode implements RepositoryNode {
        @NotNull
        private final File root;
        @NotNull
        private volatile GitRepositorySnapshot repository;
        /** The owner of the working tree's files, whose model maps their paths to the root. */
        @NotNull
        private volatile OwnerHolder owner;
        /** The submodules that the index of the working tree records, as nodes of the tree. */
        @NotNull
        private volatile List submodules = Collections.emptyList();

        WorkingTreeNode(@NotNull LocalRepository workingTree) {
            super(workingTree);
            this.root = workingTree.getDirectory();
            // This first snapshot serves only until the first read() replaces it.
            this.repository = GitRepositorySnapshot.open(root, null);
            this.owner = new NodeRef(VfsPath.ROOT, null, new VcsModel(root, new ModelAdapter(), true));
        }

        /**
         * Reads the repository of the working tree again, with a new model for its files, and its
         * submodules.
         */
        void read() {
            // The snapshot and owner are completed before they are published through the volatile
            // fields, so UI readers never see a half-set owner.
            GitRepositorySnapshot read = GitRepositorySnapshot.open(root, null);
            OwnerHolder readOwner = new NodeRef(VfsPath.ROOT, null, new VcsModel(root, new ModelAdapter(), true));
            readOwner.setOwner(read);
            // The owner and the repository must be set before readSubmodules, which reads both and
            // ties the new submodule nodes to this owner.
            owner = readOwner;
            repository = read;
            // A submodule read again in the same state keeps its node: the tree finds a selected
            // node again by identity (ModelRoot.findNode), so the selection stays on it.
            List readSubmodules = readSubmodules();
            for (int i = 0; i < readSubmodules.size(); i++) {
                WorkingTreeDirectory submodule = (WorkingTreeDirectory) readSubmodules.get(i);
                for (Iterator it = submodules.iterator(); it.hasNext(); ) {
                    WorkingTreeDirectory kept = (WorkingTreeDirectory) it.next();
                    // A node is kept only when both its path and its state are unchanged; a
                    // submodule that became initialized gets a new node.
                    if (kept.getPath().equals(submodule.getPath()) && kept.getCommit() == submodule.getCommit()) {
                        readSubmodules.set(i, kept);
                    }
                }
            }
            // The whole list is published in one write, so readers see either the old list or the
            // new one.
            submodules = readSubmodules;
        }

        public GitRepositorySnapshot getRepo() {
            return repository;
        }

        public File getRoot() {
            return root;
        }

        public List getEntries() {
            return Collections.singletonList(new GitRootEntry(this));
        }

        @NotNull
        OwnerHolder getOwner() {
            return owner;
        }

        /**
         * Reads the gitlinks of the index: a submodule whose repository is checked out is
         * initialized, else not.
         */
        private List readSubmodules() {
            List submodules = new ArrayList();
            // Submodules are read only from a valid repository; otherwise the list is empty.
            if (repository.getStatus() != RepositoryStatus.VALID) {
                return submodules;
            }
            try {
                // This JGit repository is opened for this read only and is always closed in the
                // finally block.
                org.eclipse.jgit.lib.Repository parent = new FileRepositoryBuilder().setWorkTree(root).build();
                SubmoduleWalk walk = null;
                try {
                    DirCache index = parent.readDirCache();
                    walk = SubmoduleWalk.forIndex(parent);
                    while (walk.next()) {
                        VfsPath path = VfsPath.create(walk.getPath());
                        DirCacheEntry entry = index.getEntry(walk.getPath());
                        // Entries for the same path come one after another, so only the first of a
                        // conflicted gitlink's stages becomes a node.
                        if (!submodules.isEmpty() && ((WorkingTreeDirectory) submodules.get(submodules.size() - 1)).getPath().equals(path)) {
                            continue;
                        }
                        // A gitlink in conflict stands in the index once per side.
                        FileState state = entry == null || entry.getStage() != DirCacheEntry.STAGE_0 ? FileState.CONFLICTED
                                          : new File(walk.getDirectory(), ".git").exists() ? FileState.SUBMODULE : FileState.UNINITIALIZED;
                        // A gitlink whose directory holds a ".git" is checked out; an empty
                        // directory means the submodule is uninitialized.
                        submodules.add(new CommitNodeImpl(path, path, path, owner, state, EntryFlags.NONE, ReachabilityKind.NONE,
                                                          ReachabilityKind.NONE, path.getDepth()));
                    }
                    // The SVN submodules (svn:externals) of .gitsvnextmodules, which have no gitlink.
                    for (Iterator it = SvnSubmodules.load(SubmoduleSource.of(repository), null).getEntries().iterator(); it.hasNext(); ) {
                        // The SVN entries are appended after the gitlinks, without any check
                        // against them.
                        SvnSubmoduleEntry svn = (SvnSubmoduleEntry) it.next();
                        FileState state = svn.getStatus().getState() == SubmoduleState.NOT_INITIALIZED ? FileState.UNINITIALIZED : FileState.SUBMODULE;
                        submodules.add(new CommitNodeImpl(svn.getPath(), svn.getPath(), svn.getPath(), owner, state, EntryFlags.NONE, ReachabilityKind.NONE,
                                                          ReachabilityKind.NONE, svn.getPath().getDepth()));
                    }
                } finally {
                    // The walk is released and the repository is closed even when reading fails.
                    if (walk != null) {
                        walk.release();
                    }
                    parent.close();
                }
            } catch (IOException e) {
                // On failure the submodules read so far are kept and returned.
                log.warn("The submodules of " + root + " could not be read", e);
            }
            return submodules;
        }

        @NotNull
        List getSubmodules() {
            return submodules;
        }

        /** The root directory of the working tree, as the directory actions see it once its changes were read. */
        @Nullable
        private volatile WorkingTreeDirectory directory;

        void setChanged(boolean changed) {
            // A new node is made on every read, so the old one is not changed while the UI still
            // shows it.
            directory = new CommitNodeImpl(VfsPath.ROOT, VfsPath.ROOT, VfsPath.ROOT, owner,
                                           changed ? FileState.MIXED_DIRECTORY : FileState.DIRECTORY, EntryFlags.NONE,
                                           ReachabilityKind.NONE, ReachabilityKind.NONE, 0);
        }

        public List getDirectories() {
            return directory != null ? Collections.singletonList(directory) : Collections.emptyList();
        }

        public String toString() {
            return root.getName();
        }
    }

    /**
     * The root of a Git working tree as an entry of the repository tree.
     */
    private static final class GitRootEntry implements RepositoryEntry, RepositoryOwner {
        @NotNull
        private final WorkingTreeNode node;

        GitRootEntry(@NotNull WorkingTreeNode node) {
            this.node = node;
        }

        /**
         * A Git working tree has no Mercurial repository.
         */
        public Repository getRepository() {
            return null;
        }

        public RepositoryStatus getStatus() {
            return node.getRepo().getStatus();
        }

        /**
         * The entry owns its working tree, whose file system it gives.
         */
        public RepositoryOwner getOwner() {
            return this;
        }

        public FS getFS() {
            return FS.DETECTED;
        }

        public GitRepositorySnapshot getRepo() {
            return node.getRepo();
        }

        /**
         * The window reads its working trees itself (GitWindowState.getTracked), so no local
         * repository is scanned for the entry: the selection refresh (ChangesRefreshObserver) has none.
         */
        public RepoRef getRepoRef() {
            return null;
        }

        public VfsPath resolve(VfsPath path) {
            return path;
        }
    }

    /**
     * The directory that the scan of its working tree built at the path of a submodule node of the
     * tree, which holds the submodule's directories and files; any other node stands for itself.
     */
    @Nullable
    private Object toDirectory(Object node) {
        // Only WorkingTreeDirectory nodes that a working tree lists as its submodule are mapped;
        // everything else passes through unchanged.
        for (Iterator it = group != null && node instanceof WorkingTreeDirectory ? group.getRepositories().iterator() : Collections.emptyIterator(); it.hasNext(); ) {
            WorkingTreeNode workingTree = (WorkingTreeNode) it.next();
            if (workingTree.getSubmodules().contains(node)) {
                return ModelTreeTableSynchronizer.resolveDirectory(workingTree, ((WorkingTreeDirectory) node).getPath(), false, 0);
            }
        }
        return node;
    }

    /**
     * The tree below the project's group: its working trees, their directories and their
     * submodules, each of which stands for the directory it is checked out in.
     */
    private final class RepositoryTreeModel implements TreeContentSource {
        public List getChildren(Object entry) {
            Object directory = toDirectory(entry);
            // The children are copied so that the edits below never touch the scanned node's own
            // list.
            List children = directory instanceof RepoNode ? new ArrayList(((RepoNode) directory).getChildren()) : new ArrayList();
            if (entry instanceof WorkingTreeNode) {
                for (Iterator it = ((WorkingTreeNode) entry).getSubmodules().iterator(); it.hasNext(); ) {
                    WorkingTreeDirectory submodule = (WorkingTreeDirectory) it.next();
                    // A scanned directory at a submodule's path is replaced by the submodule node,
                    // so each path shows once.
                    children.removeIf(child -> child instanceof RepoGroupNode && ((RepoGroupNode) child).getRelativePath().equals(submodule.getPath()));
                    children.add(submodule);
                }
            }
            return children;
        }

        public int compareNames(String name1, String name2) {
            return name1.compareToIgnoreCase(name2);
        }
    }

    /**
     * The file table shows the files of the focused working tree, or of all of them when the
     * project's group is focused, that the View filters let through; the others are hidden until
     * the file filter matches them, and the summary counts them.
     */
    private final class ChangedFiles implements SummaryFactory {
        public ChangeSummary createSummary(Object focused, List matched, List unmatched) {
            // No summary is made without a project.
            if (project == null) {
                return null;
            }
            FileViewFilter filter = project.getFileFilter();
            List files = new ArrayList();
            collectFiles(focused, filter.showsFilesFromSubdirectories(), files);
            int modified = 0;
            int unchanged = 0;
            int ignored = 0;
            for (Iterator f = files.iterator(); f.hasNext(); ) {
                FileNode file = (FileNode) f.next();
                // Only files the View filters hide are counted; shown files go to matched without
                // being counted.
                if (filter.shows(file.getStatusType(), file.getStatusInfo())) {
                    matched.add(file);
                    continue;
                }
                unmatched.add(file);
                // Ignored is checked first; UNCHANGED with status info counts as modified.
                if (file.getStatusType() == ChangeStatus.ignored) {
                    ignored++;
                } else if (file.getStatusType() == ChangeStatus.UNCHANGED && file.getStatusInfo() == null) {
                    unchanged++;
                } else {
                    modified++;
                }
            }
            return ChangeSummary.create(modified, unchanged, ignored);
        }

        /**
         * The files of the directory (the project's group and a working tree stand for their
         * roots, a submodule for its directory), and with subdirectories those of the directories
         * below it.
         */
        private void collectFiles(Object node, boolean subdirectories, List files) {
            Object directory = toDirectory(node);
            if (directory instanceof RepoNode) {
                files.addAll(((RepoNode) directory).getFileNodes());
                // Without subdirectories the iterator is empty and only the node's own files are
                // taken; below the first level the recursion always descends.
                for (Iterator it = subdirectories ? ((RepoNode) directory).getChildren().iterator() : Collections.emptyIterator(); it.hasNext(); ) {
                    collectFiles(it.next(), true, files);
                }
            }
        }
    }

    /**
     * The name of a node of the tree or of a changed file, which the tree sorts and the filter
     * matches by.
     */
    private static final class ItemNames implements NameExtractor {
        public String extractName(Object item) {
            if (item instanceof FileNode) {
                return ((FileNode) item).getPath().getName();
            }
            if (item instanceof WorkingTreeDirectory) {
                return ((WorkingTreeDirectory) item).getPath().getRelativePath();
            }
            return String.valueOf(item);
        }
    }

    /**
     * Draws the nodes of the repository tree: the project group, and each working tree with the
     * state of its repository.
     */
    private static final class WorkingTreeRenderer implements ContentRenderer {
        /**
         * One sheet and layer are reused for every item: each call sets the icon and returns the
         * same object.
         */
        private final ImageSheet sheet = ImageSheet.createPadded(RepoIconSet.REPOSITORY.getImage(false, true), 6, 0);
        private final ImageLayer icon = sheet.addLayer();

        public CellContent createView(Object item, Condition streaming) {
            if (item instanceof ProjectGroupNode) {
                icon.setImage(ProjectIcons.getProjectGroupIcon());
                return sheet;
            }
            // WorkingTreeNode is excluded here so that working trees get the status icons below.
            if (item instanceof RepoGroupNode && !(item instanceof WorkingTreeNode)) {
                icon.setImage(RepositoryViewIcons.getDirectoryIcon());
                return sheet;
            }
            if (item instanceof WorkingTreeNode) {
                RepositoryStatus status = ((WorkingTreeNode) item).getRepo().getStatus();
                RepoIconSet icons = status == RepositoryStatus.VALID ? RepoIconSet.REPOSITORY
                                    : status == RepositoryStatus.MISSING ? RepoIconSet.MISSING : RepoIconSet.INVALID;
                icon.setImage(icons.getImage(streaming.isMet(), true));
                return sheet;
            }
            return null;
        }

        /**
         * The name, and for a working tree the state of its repository when it is not valid.
         */
        public void render(Object item, Condition streaming, MessageBuilder mb) {
            mb.append(item instanceof WorkingTreeDirectory ? ((WorkingTreeDirectory) item).getPath().getRelativePath() : String.valueOf(item));
            if (item instanceof WorkingTreeDirectory && ((WorkingTreeDirectory) item).getCommit() == FileState.UNINITIALIZED) {
                mb.setColorIndex(15);
                mb.append(" <uninitialized>");
            }
            if (item instanceof WorkingTreeNode) {
                RepositoryStatus status = ((WorkingTreeNode) item).getRepo().getStatus();
                if (status != RepositoryStatus.VALID) {
                    mb.setColorIndex(15);
                    mb.append(" <" + status + ">");
                }
            }
        }

        /**
         * The location of a working tree.
         */
        public void renderSummary(Object item, MessageBuilder mb) {
            if (item instanceof WorkingTreeNode) {
                mb.append(((WorkingTreeNode) item).getRoot().getPath());
            }
        }
    }

    /**
     * The state of the Git window that its model and actions follow: the project, the repository
     * tree with the file table, and the frames of the application.
     */
    private final class GitWindowState implements Tracker {
        @NotNull
        public ProjectNode getProject() {
            return Guard.requireNonNull(view.getNode(), "no project is shown");
        }

        /**
         * The project's working trees become the repositories of the tree, which are then read.
         */
        public void save(@NotNull ProjectTree tree) {
            GitProject shown = project;
            if (shown == null) {
                return;
            }
            WorkingTreeSet workingTrees = new WorkingTreeSet();
            for (Iterator it = tree.getRepositories().iterator(); it.hasNext(); ) {
                // Each withFile returns a new set, which is why the result is assigned on every
                // step.
                workingTrees = WorkingTreeSet.withFile(workingTrees, ((LocalRepository) it.next()).getDirectory());
            }
            shown.setWorkingTreeSet(workingTrees);
            reload();
        }

        @NotNull
        public ModelRoot getState() {
            return Guard.requireNonNull(modelRoot);
        }

        @NotNull
        public ModelRoot getModelRoot() {
            return getState();
        }

        /**
         * The window reads its working trees itself whenever it is refreshed, so no local
         * repository is tracked for a refresher to scan.
         */
        @NotNull
        public List getTracked() {
            return Collections.emptyList();
        }

        @NotNull
        public AppWindow getHolder() {
            return view.getDisplayContext();
        }

        public void notifyChanged() {
            // Jobs tell of their changes from the background; the window reads on its own thread.
            if (Fonts.isSwtThread()) {
                // On the UI thread the reload runs at once.
                reload();
                return;
            }
            // From a background job the reload is posted and skipped if the window closed
            // meanwhile.
            Fonts.runLater(new Runnable() {
                public void run() {
                    if (!view.isDisposed()) {
                        reload();
                    }
                }
            });
        }

        @NotNull
        public HistoryOpener getHistoryView() {
            return view.getHistoryView();
        }
    }

    /**
     * The branches of the window are read with requests whose prompts go to the window.
     */
    private final class WindowProcessOptions implements ProcessOptions {
        public Context getContext() {
            return view.getContext();
        }
    }

    /**
     * The refresher of the window opens its requests over the window.
     */
    private final class WindowSessions implements ResolverPolicy {
        @NotNull
        public LogRequest open(@NotNull ProjectContext project) {
            return services.createNode(project, 0, view.getContext());
        }
    }

    /**
     * A marker written for a repository of the window means its state changed: the window reads
     * its working trees again.
     */
    private final class ViewMarkers implements RepositoryStore {
        public void addMarker(@NotNull MarkerEntry entry) {
            // Every marker schedules a full reload on the UI thread, once the window is still
            // open.
            Fonts.runLater(new Runnable() {
                public void run() {
                    if (!view.isDisposed()) {
                        reload();
                    }
                }
            });
        }
    }

    /**
     * The status of the window's work is shown in its output panel.
     */
    private final class OutputStatus implements StatusSource {
        public String getName() {
            return "Output";
        }

        public UiAction getAction() {
            return Guard.requireNonNull(layoutActions).createViewAction("output");
        }
    }

    /**
     * Compares the selected changed files: the working tree with HEAD, which is the working tree's
     * first parent; further parents exist only while a merge is in progress.
     */
    private final class SelectionCompare implements CompareChangesView {
        public UiAction createCompareViewer(@Nullable final CompareType type) {
            ChangesViewModel model = Guard.requireNonNull(changesModel);
            return new OperationGuard<ChangesViewModel>(model, scope) {
                {
                    model.register(this);
                }

                protected boolean isApplicable(@NotNull ChangesViewModel model) {
                    // Only comparisons with HEAD (parent 0, or no type given) apply, and only
                    // while the filter holds refs.
                    return model.getChangeFilter().hasRefs() && (type == null || type.getParentIndex() == 0);
                }

                protected void performAction(@NotNull ChangesViewModel model) {
                    contextProvider.getLogger().openComparisons(model.getChangeFilter().getChanges());
                }
            };
        }
    }

    /**
     * The Subversion clones of the window's working trees continue with git svn in their root
     * directories; each root runs one at a time, and stopping a root ends its run.
     */
    private final class GitSvnClones implements SvnCloneManager {
        /**
         * The directory-to-process map is touched only while holding this object's monitor.
         */
        private final Map running = new HashMap();

        public void start(@NotNull GitRepositorySnapshot repository, @NotNull VfsPath path) {
            // For the root path the child is "", which resolves to the repository's directory
            // itself.
            fetch(new File(repository.getRootDirectory(), path.isRoot() ? "" : path.getRelativePath()));
        }

        public synchronized void stop(@NotNull File directory) {
            Process process = (Process) running.remove(directory);
            if (process != null) {
                process.destroy();
            }
        }

        public synchronized void stopAll() {
            for (Iterator it = new ArrayList(running.keySet()).iterator(); it.hasNext(); ) {
                stop((File) it.next());
            }
        }

        public void scheduleClone(@NotNull CacheDir cacheDir, @NotNull VfsPath path) {
            fetch(new File(cacheDir.getRootDirectory(), path.isRoot() ? "" : path.getRelativePath()));
        }

        public void update(@NotNull ProjectContext context, @NotNull VfsPath rootPath) {
            state.notifyChanged();
        }

        public void notifyHeadCloned() {
            state.notifyChanged();
        }

        private synchronized void fetch(@NotNull final File directory) {
            // A directory runs one fetch at a time; a second start while one runs is ignored.
            if (running.containsKey(directory)) {
                return;
            }
            File gitExe = services.getPreferences().getGitSettings().getGitExe();
            final Process process;
            try {
                process = new ProcessBuilder(gitExe != null ? gitExe.getPath() : "git", "svn", "fetch")
                        .directory(directory).redirectErrorStream(true).start();
            } catch (IOException e) {
                log.warn("The Subversion clone of " + directory + " could not be started: " + e.getMessage());
                return;
            }
            // The process is registered under the same lock that checked for it, so two starts
            // cannot both run.
            running.put(directory, process);
            Thread waiter = new Thread("git svn fetch " + directory) {
                public void run() {
                    try {
                        // The output is drained so that git cannot block on a full pipe.
                        process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
                        process.waitFor();
                    } catch (IOException e) {
                        log.warn("The Subversion clone of " + directory + " failed: " + e.getMessage());
                    } catch (InterruptedException e) {
                        // An interrupted wait ends the fetch instead of leaving it running without
                        // a waiter.
                        process.destroy();
                    }
                    synchronized (GitSvnClones.this) {
                        // stop() may have removed this process and a new fetch may have taken the
                        // directory; only this process's own entry is removed.
                        if (running.get(directory) == process) {
                            running.remove(directory);
                        }
                    }
                    // Called outside the lock; the window then reads its working trees again.
                    state.notifyChanged();
                }
            };
            // A running fetch does not keep the application alive.
            waiter.setDaemon(true);
            waiter.start();
        }
    }

    /**
     * The refresh that fills the file table: the working trees are read in the background, and a
     * newer refresh cancels the one still running.
     */
    private final class FileTableRefresh extends BackgroundOperation {
        @Nullable
        private RefreshProgress current;

        FileTableRefresh() {
            super(services.getAppContext().getTaskRunner(), view.getContext());
        }

        protected void start(@NotNull OperationTask task, boolean background) {
            // The refresh still running sees its progress marked cancelled before the new one
            // takes its place.
            if (current != null) {
                current.setRequested(true);
            }
            current = new RefreshProgress();
            super.start(task, background);
        }

        protected ProgressView getProgressView() {
            // Valid only between start and onClosed, while a refresh is running.
            return Guard.requireNonNull(current);
        }

        protected void onClosed() {
            current = null;
        }

        protected void onSucceeded() {
            close();
        }

        protected void setUiEnabled(boolean enabled) {
            if (modelRoot != null && !modelRoot.getTreeControl().isDisposed()) {
                modelRoot.getTreeControl().setEnabled(enabled);
            }
        }
    }

    /**
     * The progress of one refresh: what is read is logged, and the refresh stops once cancelled.
     */
    private static final class RefreshProgress implements ProgressView {
        private volatile boolean cancelled;

        public void report(String message) {
            log.debug(message);
        }

        /**
         * Positions are not shown; only the messages are logged.
         */
        public void reportProgress(long position, long count) {
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void setRequested(boolean requested) {
            cancelled = requested;
        }
    }

    /**
     * The perspectives of the Git window: in "main" the repositories and branches stand narrow
     * beside the changed files and the output, in "review" the files take less room.
     */
    private static final class GitWindowLayout extends MainReviewPanel {
        GitWindowLayout(@NotNull Composite parent, @NotNull ReviewState state) {
            super(parent, state);
        }

        protected PerspectiveLayout createMainSettings() {
            // Main puts 25 percent on the left and 75 on the right; review puts 40 and 60.
            return createLayout(25, 75);
        }

        protected PerspectiveLayout createReviewSettings() {
            return createLayout(40, 60);
        }

        /**
         * Every panel is docked (expand set): DockManager moves only docked panels when one is
         * dragged.
         */
        @NotNull
        private static PerspectiveLayout createLayout(int left, int right) {
            PerspectiveLayout root = new PerspectiveLayout();
            PerspectiveLayout top = new PerspectiveLayout();
            // Top rows take 70 percent of the height and bottom rows 30.
            top.addRule("directories", left, 70, true);
            top.addRule("files", right, 70, true);
            root.addGroup(top);
            PerspectiveLayout bottom = new PerspectiveLayout();
            bottom.addRule("branches", left, 30, true);
            // Changes and Pending Commits share half of the right side each: with 75 that is 37
            // and 37 by integer division.
            bottom.addRule("changes", right / 2, 30, true);
            bottom.addRule("pendingCommits", right / 2, 30, true);
            bottom.addRule("output", right, 30, true);
            root.addGroup(bottom);
            return root;
        }
    }

    /**
     * Keeps the Git window's layouts in the user's preferences, for the next Git window.
     */
    private static final class StoredReviewState implements ReviewState {
        /**
         * The node is the user's, keyed by this package, so every Git window reads and writes the
         * same keys.
         */
        private final Preferences node = Preferences.userNodeForPackage(GitViewImpl.class);

        public String getMainValue() {
            // Null until a layout was first stored.
            return node.get("git.layout.main", null);
        }

        public void setMainValue(String value) {
            node.put("git.layout.main", value);
        }

        public String getReviewValue() {
            return node.get("git.layout.review", null);
        }

        public void setReviewValue(String value) {
            node.put("git.layout.review", value);
        }

        public boolean isMainSelected() {
            // Main is the selected perspective until the user switches.
            return node.getBoolean("git.layout.mainSelected", true);
        }

        public void setMainSelected(boolean selected) {
            node.putBoolean("git.layout.mainSelected", selected);
        }
    }

    /**
     * The working trees of the project.
     */
    private static final class RepositoriesPanel extends FocusablePanel {
        @NotNull
        private final ModelRoot root;

        RepositoriesPanel(@NotNull ModelRoot root, @NotNull FocusManager focus) {
            super("directories", "Repositories", focus);
            this.root = root;
        }

        protected Control createControl(Composite composite) {
            // The tree asks for a 200 by 300 pixel start size.
            return root.createTreeViewer(false, new Point(200, 300), composite);
        }

        protected Set focusControls() {
            return Collections.singleton(root.getTreeControl());
        }
    }

    /**
     * The one selected changed file in its working tree state beside HEAD, as the compare window
     * shows it; null for any other selection.
     */
    @Nullable
    private static DiffModelProvider compareWithHead(@NotNull List selected, @NotNull norterex.Preferences preferences) {
        ProjectLocation file = selected.size() == 1 && selected.get(0) instanceof FileNode
                            ? ((FileNode) selected.get(0)).getRepositoryRef(true) : null;
        // The root of a working tree is no file to compare.
        if (file == null || file.getPath().isRoot()) {
            return null;
        }
        File root = file.getProjectContext().getRootDirectory();
        // The encoding is looked up for each repository root, since it may differ between working
        // trees.
        String encoding = ConflictSolverOpener.getEncoding(root, preferences);
        return CompareSource.forGit(root, file.getPath().getRelativePath(), CompareMode.WORKING_TREE_HEAD,
                                    new TextFileCodec(encoding, LineSeparator.SYSTEM));
    }
}
