package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.miratra.sc.filemonitor.FileEvent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * The main window of the application that shows a project: a Git and a Mercurial delegate. Only
 * one control is shown at a time, and gitControl's visibility decides which delegate is active.
 */
public final class RepositoryWindow extends ViewBase {
    //~--- fields -------------------------------------------------------------

    private final MenuBarStructure contextMenus;
    /**
     * Both delegates live as long as the window. Only one is active at a time, and which one
     * follows gitControl's visibility.
     */
    private final LogViewDelegate gitView;
    private final LogViewDelegate hgView;
    private final KeyStrokeTable actionRegistry;
    private final SettingsRegistry settingsRegistry;
    private final SettingsListener settingsListener;
    /**
     * Read only in createContents. When true, the Mercurial control is made the container content
     * there.
     */
    private final boolean initiallyVisible;
    private final ToolBarProvider refreshListener;
    private LayoutComposite container;
    private Control gitControl;
    private Control hgControl;
    /**
     * Set in createShellControl. updateToolBar casts its layout data to GridData, so the tool bar
     * must carry GridData before that runs.
     */
    ToolBar toolBar;
    private final AppServices services;
    private final ProjectController controller = new WindowProjectController();
    /** The node of the shown project, once one is shown. */
    private ProjectNode node;
    /** The working trees whose changes on disk this window hears of. */
    private final Set<File> watchedRoots = new HashSet<File>();

    //~--- constructors -------------------------------------------------------

    public RepositoryWindow(AppServices services, boolean initiallyVisible) {
        // Java requires super to come first, so the base constructor receives services before the
        // null check below can reject it.
        super(services);

        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.initiallyVisible = initiallyVisible;
        this.services = services;

        //~--- local variables ----------------------------------------------

        SettingsManager settingsManager = services.getContext();

        //~--- fields -------------------------------------------------------

        settingsRegistry = settingsManager.getStateHolder();
        contextMenus = services.getAppComponents().getWorkspace().getMenuBar();
        // The table takes the strokes as they are now. refreshActions reloads it from the settings
        // each time it runs.
        actionRegistry = new KeyStrokeTable(settingsManager.getAccelerators().getStrokes(),
                                            services.getAppComponents().getWorkspace().getActions());
        // Both delegates receive this window while its constructor is still running.
        // settingsListener and refreshListener are not assigned yet at this point.
        gitView = new GitViewImpl(services.getPanels(), this, actionRegistry);
        hgView = new HgViewImpl(services.getTreeManager(), this, actionRegistry);
        // One listener object serves all three settings keys registered in init, and
        // detachListeners removes it with a single call.
        settingsListener = new ToolBarSettingsListener(this);
        // One instance is shared by both delegates in attachListeners. updateToolBar resets it on
        // every rebuild.
        refreshListener = new ToolBarSource(this);

        //~--- code ---------------------------------------------------------

        initialize();
    }

    //~--- methods ------------------------------------------------------------

    protected Control createShellControl(Shell parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        toolBar = WidgetFactory.obtainToolBar(parent);

        //~--- return values ------------------------------------------------

        return toolBar;
    }

    /**
     * Both controls are created up front. setInput switches between them by swapping the container
     * content, never by recreating them.
     */
    protected Control createContents(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        container    = new LayoutComposite(parent);
        // Both controls go into the same container. Which one is the content decides gitControl's
        // visibility, and with it the active delegate.
        gitControl   = gitView.createControl(container);
        hgControl    = hgView.createControl(container);

        // When false, no content is set here, and the active delegate is whatever gitControl's
        // visibility is at first.
        if (initiallyVisible) {
            container.setContent(hgControl);
        }

        //~--- return values ------------------------------------------------

        if (container == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return container;
    }

    /**
     * Repopulates the context menu from the active delegate's actions and reapplies key strokes.
     * It runs after every switch of the active view.
     */
    protected void saveLayout(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- local variables ----------------------------------------------

        LogViewDelegate delegate = getActiveView();

        //~--- code ---------------------------------------------------------

        contextMenus.populateMenu(delegate.getActionRegistry(), getMenuKey(), shell);
        // Key strokes are applied after the menu is filled, to the same delegate's actions.
        refreshActions();
    }

    /**
     * Both delegates are prepared and the toolbar is built before the settings listeners are
     * registered. Change events therefore find a toolbar in place.
     */
    protected void init(Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        //~--- code ---------------------------------------------------------

        super.init(shell);
        initSettings();
        gitView.prepare();
        hgView.prepare();
        // updateToolBar calls getActiveView, so createContents and createShellControl must have
        // run by this point.
        updateToolBar();
        settingsRegistry.addListener("settings.accelerators", settingsListener);
        settingsRegistry.addListener("settings.toolbar.git", settingsListener);
        settingsRegistry.addListener("settings.toolbar.hg", settingsListener);
    }

    protected void attachListeners(Shell shell) {
        // Both delegates report to the same refreshListener, whichever of them is active.
        gitView.attach(shell, refreshListener);
        hgView.attach(shell, refreshListener);
    }

    /**
     * The listener is removed before the delegates are disposed, so a settings change cannot reach
     * a disposed delegate. The base detach runs last.
     */
    protected void detachListeners() {
        settingsRegistry.removeListener(settingsListener);
        gitView.dispose();
        hgView.dispose();
        super.detachListeners();
    }

    /**
     * Both the active delegate and the base class must agree to close. The inactive delegate is
     * not asked, and the base is skipped once the delegate refuses.
     */
    protected boolean canClose(boolean restart) {
        return getActiveView().canClose(restart) && super.canClose(restart);
    }

    protected void resetView() {
        // Only the active delegate is reset. The inactive one keeps whatever state it has.
        getActiveView().resetView();
        // Working trees added since the project was shown (an init or clone into it) are watched
        // too, and the project list that holds them is stored.
        if (getClone() != null && watchWorkingTrees(getClone())) {
            services.getSettingsManager().saveProjects();
        }
    }

    //~--- get methods --------------------------------------------------------

    public LogViewDelegate getActiveView() {
        // Active view follows gitControl's visibility. No separate flag is kept, so this is valid
        // only after createContents.
        LogViewDelegate delegate = isGitActive() ? gitView
                                                                                   : hgView;

        //~--- return values ------------------------------------------------

        if (delegate == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return delegate;
    }

    //~--- methods ------------------------------------------------------------

    public void setInput(CloneHolder holder, boolean setTitle) {
        // A null holder clears only the active delegate and leaves the controls as they are.
        if (holder == null) {
            getActiveView().setInput(null, false);
            return;
        }

        //~--- code ---------------------------------------------------------

        Guard.require(bindInput(holder, this) == null);

        // On a switch, the outgoing delegate is cleared first, then the controls swap, then menus
        // and toolbar are rebuilt. The input is set last, so it reaches the newly active delegate.
        if (holder instanceof GitProject) {
            // Switching happens only when the kind changes. Another project of the same kind goes
            // straight to setInput below.
            if (!isGitActive()) {
                hgView.setInput(null, false);
                // Swapping the content flips gitControl's visibility. From here on getActiveView
                // returns the new delegate, which is what saveLayout and updateToolBar build from.
                container.setContent(gitControl);
                saveLayout(getShell());
                updateToolBar();
            }
        } else {
            // Any holder that is not a GitProject must be an HgProject.
            Guard.require(holder instanceof HgProject);

            if (isGitActive()) {
                gitView.setInput(null, false);
                container.setContent(hgControl);
                saveLayout(getShell());
                updateToolBar();
            }
        }

        getActiveView().setInput(holder, setTitle);
    }

    final void updateToolBar() {
        LogViewDelegate delegate       = getActiveView();
        ActionMap actions      = delegate.getActionRegistry();
        ToolbarStructure structure     = delegate.getToolbarStructure();

        // Reset before the new structure is attached to the toolbar.
        refreshListener.reset();
        // A new StretchToolBar wraps the same SWT tool bar on every call.
        structure.attachView(new StretchToolBar(toolBar, structure.isTextBelowIcon()), actions);
        // View > Show Toolbar: a hidden tool bar takes no room in the window.
        if (((org.eclipse.swt.layout.GridData) toolBar.getLayoutData()).exclude == structure.isVisible()) {
            toolBar.setVisible(structure.isVisible());
            ((org.eclipse.swt.layout.GridData) toolBar.getLayoutData()).exclude = !structure.isVisible();
            // The parent must be laid out again for an excluded tool bar to give up its room, or
            // for an included one to get it back.
            toolBar.getParent().layout();
        }
        // Rebuilt on every call from the project list stored at that moment.
        new ProjectSwitchMenu(ManageProjectsDialog.getTree(services.getSettingsManager().getProjects()), new WindowProjectSwitch())
            .addToToolBar(toolBar);

        // A debug tool item appears only when this system property is set, and runs once after a
        // delay of 50.
        if (SystemProperties.getBooleanProperty("debug.spinning-toolbar-button", false)) {
            UiAction startup = new NoopStartupTask(this);
            startup.setTooltip("Debug");
            startup.setText("Debug");
            ButtonFactory.addToolItem(startup, true, toolBar);
            new DeferredTask(50, new ActionRunnable(this, startup)).schedule();
        }

        // The old menu stays installed until the new one replaces it, and is disposed only then.
        Menu menu = toolBar.getMenu();

        // The view registers the action with its first project; until then the tool bar has no menu.
        toolBar.setMenu(actions.findAction(Strings.TOOLBAR_MENU) == null ? null : ToolbarMenuBase.createMenu(Strings.TOOLBAR_MENU, actions, getShell()));

        // Disposed only after setMenu has replaced it, so the tool bar never holds a disposed
        // menu.
        if (menu != null) {
            menu.dispose();
        }
    }

    //~--- get methods --------------------------------------------------------

    final boolean isGitActive() {
        // Requires createContents to have run. Before that, gitControl is unset.
        return gitControl.getVisible();
    }

    //~--- methods ------------------------------------------------------------

    final void refreshActions() {
        // Current key strokes are reapplied to the active delegate's actions only. The inactive
        // delegate's actions are left as they are. The strokes are read again from the settings,
        // which Customize in any window has changed.
        actionRegistry.load(services.getContext().getAccelerators().getStrokes(), services.getAppComponents().getWorkspace().getActions());
        // Unchecked cast: every value in the delegate's action map must be a UiAction, or this
        // loop throws ClassCastException.
        for (UiAction action : (Collection<UiAction>) getActiveView().getActionRegistry().values()) {
            actionRegistry.applyTo(action);
        }
    }

    //~--- project window -----------------------------------------------------

    /**
     * Shows the project in the delegate of its kind; the project gets a node of its own that its
     * tasks run under and that refreshes this window when they change its working trees.
     */
    protected void showProject(@NotNull CloneHolder holder, boolean interactive) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // setInput runs before node is replaced. Anything it triggers sees the previous project's
        // node, which is null for the first project.
        setInput(holder, true);
        // The task runner and the node share one handler, and so one pending flag for deferred
        // rereads.
        RefreshHandler handler = new WindowRefreshHandler();
        TaskManager tasks = new TaskManager(new TaskRunner(services.getExecutor(), services.getAppContext(), handler, getContext()));
        if (holder instanceof HgProject) {
            node = new HgProjectNode(this, getContext(), handler, tasks, (HgProject) holder);
            // Clones into the project go to its node and run on the application window's executor.
            ((HgProject) holder).attach((HgProjectNode) node, services.getMainWindow());
        } else {
            node = new GitProjectNode(this, getContext(), handler, tasks, (GitProject) holder);
        }
        // Watching starts once the node exists. Roots the window already watches are skipped.
        watchWorkingTrees(holder);
    }

    /**
     * Watches each working tree of the holder not watched yet: a file changed on disk reads the
     * window's trees again. True if a working tree was new.
     */
    private boolean watchWorkingTrees(@NotNull CloneHolder holder) {
        FileWatcher watcher = services.getPanels().getFileWatcher();
        boolean added = false;
        for (File root : holder.getWorkingTreeSet().getFiles()) {
            // Set.add is false for a root already watched, so each root is registered at most once
            // per window. Nothing in this class ever removes a root.
            if (watchedRoots.add(root)) {
                watcher.register(root, this);
                // Each watched root gets its own WindowRefreshHandler, so its deferred rereads are
                // coalesced apart from those of the project's node.
                watcher.watch(root, new WorkingTreeChange(root, new WindowRefreshHandler()));
                added = true;
            }
        }
        return added;
    }

    /**
     * Registers the Project menu's actions, which both delegates share: a new window, the project
     * dialog, closing the window's project, clone and open repository.
     */
    void registerProjectActions(@NotNull ActionMap actions) {
        registerProjectAction(actions, services.createTaskFactory().create(), Strings.NEW_WINDOW);
        registerProjectAction(actions, new UiAction() {
            protected void execute() {
                controller.showOpenDialog();
            }
        }, Strings.OPEN_REPOSITORY);
        registerProjectAction(actions, new UiAction() {
            protected void execute() {
                controller.showCloneDialog();
            }
        }, Strings.CLONE);
        registerProjectAction(actions, new UiAction() {
            protected void execute() {
                // Closes the window's project through closeAll with false.
                closeAll(false);
            }
        }, Strings.CLOSE_PROJECT);
        registerProjectAction(actions, new UiAction() {
            protected void execute() {
                ManageProjectsDialog.show(services, RepositoryWindow.this);
            }
        }, Strings.MANAGE_PROJECTS);
    }

    /**
     * The project switch menu of the tool bar: it lists the stored projects, marks the open ones
     * and the window's own, and opens or shows the one chosen.
     */
    private final class WindowProjectSwitch implements ProjectSwitchHandler {
        public boolean isOpen(final ProjectTreeItem project) {
            return ManageProjectsDialog.findWindow(services, project) != null;
        }

        public boolean open(final ProjectTreeItem project) {
            ProjectWindow shown = ManageProjectsDialog.findWindow(services, project);
            if (shown != null) {
                shown.activate();
                return true;
            }
            // Cast: the switch menu must pass only ManageProjectsDialog.ProjectItem here, as in
            // isCurrent.
            return services.getMainViewRefresher().openInWindow(((ManageProjectsDialog.ProjectItem) project).project, RepositoryWindow.this);
        }

        public boolean isCurrent(final ProjectTreeItem project) {
            // Compared by identity, not equals: only the very holder this window shows counts as
            // current.
            return getClone() == ((ManageProjectsDialog.ProjectItem) project).project;
        }
    }

    /**
     * Registers the action under the id unless the delegate holds one of its own for it.
     */
    private void registerProjectAction(@NotNull ActionMap actions, @NotNull UiAction action, @NotNull ActionId id) {
        // An action the delegate already registered under this id wins. The shared one is not
        // bound at all.
        if (!actions.actionIds().contains(id)) {
            actions.register(services.getAppComponents().getWorkspace().getActions().bind(action, id));
        }
    }

    @NotNull
    public WindowController getController() {
        return controller;
    }

    @NotNull
    public Preferences getPreferences() {
        return services.getSettingsManager().getPreferences();
    }

    public ProjectNode getNode() {
        return node;
    }

    /**
     * The application's services, as the window's delegates reach them.
     */
    @NotNull
    AppServices getServices() {
        return services;
    }

    /**
     * A handler that reads the shown working trees again whenever a task reports a change.
     */
    @NotNull
    RefreshHandler createRefreshHandler() {
        return new WindowRefreshHandler();
    }

    /**
     * Opens the history of a location that the user chooses, over this window.
     */
    @NotNull
    HistoryOpener getHistoryView() {
        return services.getHistoryView();
    }

    /**
     * What the window offers for its project: the Git project shown, the clone and open dialogs,
     * and the tool bar of the active delegate.
     */
    private final class WindowProjectController implements ProjectController {
        public GitProject getProject() {
            CloneHolder shown = getClone();
            // A Mercurial project gives null here.
            return shown instanceof GitProject ? (GitProject) shown : null;
        }

        public boolean isCloseable() {
            // Asks the active delegate, then the base class, as canClose does.
            return canClose(false);
        }

        public void showCloneDialog() {
            // A window that shows a project offers to clone into it.
            if (node instanceof CloneNode && getClone() != null) {
                services.getHistoryProvider().startClone(getClone(), (CloneNode) node, getContext());
            } else {
                services.getHistoryProvider().startClone(getContext());
            }
        }

        public void showOpenDialog() {
            // A window that shows a project offers to open into it: a Git project's as the window's
            // model sees it.
            ChangesViewModel model = ((GitViewImpl) gitView).getChangesModel();
            // The model is read from the Git view even when a Mercurial node is shown. The cast
            // holds because gitView is always a GitViewImpl.
            if (node instanceof HgProjectNode && getClone() != null) {
                services.getOpenCommand().openFromRepository((HgProjectNode) node);
            } else if (node instanceof GitProjectNode && getClone() != null && model != null) {
                // The model null check matters because onAction rejects a null model. Without a
                // model, the plain open dialog is used.
                services.getOpenCommand().onAction((GitProjectNode) node, model);
            } else {
                services.getOpenCommand().openRepository(getContext());
            }
        }

        public ToolbarStructure getToolbarStructure() {
            return getActiveView().getToolbarStructure();
        }
    }

    /**
     * A change on disk in a watched working tree: the window reads its trees again. Of the
     * repository's own metadata, which the window's reading itself touches, only what a commit,
     * stage or branch made outside changes counts: the admin files that RepoChangeScanner counts
     * (the index, HEAD, the HEAD log) and the refs that the Branches panel shows; under .hg, what
     * HgRepositoryWatcher counts as the working copy's state (dirstate, branch).
     */
    private final class WorkingTreeChange implements MonitorCallback {
        private final File root;
        private final RefreshHandler handler;

        WorkingTreeChange(@NotNull File root, @NotNull RefreshHandler handler) {
            this.root = root;
            this.handler = handler;
        }

        public void onFileEvent(@NotNull FileEvent event) {
            File file = event.getFile();
            // The walk stops at the working tree root, which is never itself tested. A path
            // outside root walks up until getParentFile gives null.
            for (File parent = file; parent != null && !parent.equals(root); parent = parent.getParentFile()) {
                // Only a .git directory above the changed file is handled here. The .git directory
                // itself as the event file falls through to the check further down.
                if (parent.getName().equals(".git") && !parent.equals(file)) {
                    // The path is taken relative to .git with '/' separators, so
                    // root/.git/refs/heads/main gives "refs/heads/main".
                    String admin = file.getPath().substring(parent.getPath().length() + 1).replace(File.separatorChar, '/');
                    if (admin.startsWith("refs/") || admin.equals("packed-refs")
                        || RepoChangeScanner.scanPath(VfsPath.create(admin), ChangeKind.MODIFIED).isChanged()) {
                        // The break leads to the refresh check below. A returned event is dropped.
                        break;
                    }
                    return;
                }
                if (parent.getName().equals(".hg")) {
                    // Unlike the Git case, this path is relative to the directory that holds .hg,
                    // so root/.hg/dirstate gives ".hg/dirstate".
                    String control = file.getPath().substring(parent.getParent().length() + 1).replace(File.separatorChar, '/');
                    if (HgRepositoryWatcher.statusOfEvent(new FileChangeEvent(VfsPath.create(control), event.getKind())).hasStateChanges()) {
                        break;
                    }
                    return;
                }
                // An event on the .git directory itself never causes a reread.
                if (parent.getName().equals(".git")) {
                    return;
                }
            }
            // Checked when the event arrives. Roots stay watched after the window changes project,
            // so a root no longer in the shown project is ignored, as is any event after dispose.
            if (!isDisposed() && getClone() != null && getClone().getWorkingTreeSet().getFiles().contains(root)) {
                // accept always rereads deferred, so a burst of file events coalesces into one
                // reread.
                handler.accept(Collections.singleton(file));
            }
        }
    }

    /**
     * Reads the shown working trees again whenever a task of the project reports a change: at once
     * on the UI thread, or later when the task does not wait for it.
     */
    private final class WindowRefreshHandler implements RefreshHandler {
        /** A later reread is queued and not begun yet: more changes meanwhile add none. */
        private final java.util.concurrent.atomic.AtomicBoolean pending = new java.util.concurrent.atomic.AtomicBoolean();

        public void accept(Collection<File> files) {
            // File events never reread at once, whatever the caller's thread.
            reread(true);
        }

        public void refresh(Collection files, Depth depth, boolean async) {
            reread(async);
        }

        public void refresh(@NotNull ProjectLocation location, @NotNull Depth depth, boolean async) {
            reread(async);
        }

        public void refresh(@NotNull ProjectLocation location, @NotNull PathScope scope, boolean async) {
            reread(async);
        }

        public void refresh(@NotNull ProjectLocation location, @NotNull RefreshType type, boolean async) {
            reread(async);
        }

        public void report(@NotNull ProjectLocation location, @NotNull TaskState state, boolean async) {
            reread(async);
        }

        public void complete(@NotNull ProjectLocation location, @NotNull PushStatus status, boolean async) {
            reread(async);
        }

        public void updateTracking(@NotNull ProjectLocation location, @NotNull TrackingMode mode, boolean async) {
            reread(async);
        }

        public void notifyChanged(@NotNull ProjectLocation location, @NotNull RefreshCause cause, boolean async) {
            reread(async);
        }

        public void setResult(@NotNull ProjectLocation location, @NotNull StepResult result, boolean async) {
            reread(async);
        }

        public void record(@NotNull VfsPath path, @NotNull ChangeType type, boolean recursive) {
            // Recorded changes are always deferred and coalesced.
            reread(true);
        }

        private void reread(boolean async) {
            // Only deferred calls are coalesced. A synchronous call always runs.
            if (async && !pending.compareAndSet(false, true)) {
                return;
            }
            Runnable reread = new Runnable() {
                public void run() {
                    // Cleared before resetView, so a change reported during the reread queues
                    // another one instead of being lost.
                    pending.set(false);
                    // A reread queued before dispose does nothing once the window is gone.
                    if (!isDisposed()) {
                        resetView();
                    }
                }
            };
            if (async) {
                Fonts.runLater(reread);
            } else {
                Fonts.runInSwtThread(reread);
            }
        }
    }
}
