package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;

/**
 * Is responsible for opening repositories/projects.
 */
public final class RepositoryOpener implements ViewRefresher, FileLoader, BlameRunner, LogOpener, BlameHandler, LogHandler, ProjectOpener, HistoryOpener, FrameOpener, SettingsHolder, PersistenceService, FileSystemService, CacheStore, BufferPool, HostFactory, GitFactory {
    private final AppServices context;
    final PropertyStore listener;
    final SettingsManager projectContext;
    private boolean dvcsWarned;
    boolean opened;

    public RepositoryOpener(AppServices services, PropertyStore store) {
        if (services == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (store == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.context = services;
            this.listener = store;
            this.projectContext = services.getSettingsManager();
            Preferences preferences = this.projectContext.getPreferences();
            // Warn once only when neither a default view nor an Hg executable is configured;
            // warnNoDvcs clears this flag after showing the message.
            this.dvcsWarned = preferences.getViewState().getGitExe() == null && preferences.getHgSettings().getHgExecutable() == null;
        }
    }

    /**
     * Opens the file in the first project window whose trees contain it. Failing that, it opens a
     * stored clone containing it. Otherwise it registers a new multi-tree project holding just
     * this file and opens that.
     */
    public void open(OpenRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Fonts.assertUiThread();
            File file = request.getFile();
            for (ParentFrame frame : (Collection<ParentFrame>) this.context.getWorkbench().getFrameManager().getFrames()) {
                if (frame instanceof ProjectWindow) {
                    ProjectWindow window = (ProjectWindow) frame;
                    WindowController controller = window.getController();
                    if (controller instanceof ProjectController) {
                        GitProject project = ((ProjectController) controller).getProject();
                        // A window matches only if its project is non-null and lists the file; the
                        // matching window is brought to front instead of opening a second one.
                        if (!(project == null || !project.getSettings().getTrees().getFiles().contains(file))) {
                            window.activate();
                            return;
                        }
                    } else {
                        continue;
                    }
                }
            }
            ProjectList projects = this.context.getSettingsManager().getProjects();
            // Reuses an existing project entry before creating a new one, so the same file does
            // not get duplicate project entries.
            for (CloneHolder clone : projects.getClones()) {
                if (clone.getWorkingTreeSet().getFiles().contains(file)) {
                    openProject(clone);
                    return;
                }
            }
            GitProject project = new GitProject(projects.getRootSettingsProvider());
            // The new project is added to the list before it is opened, so it is stored even if
            // opening then shows a dialog.
            projects.add(project);
            ProjectSettings settings = project.getSettings();
            settings.setWorkingTreeSet(FileSets.withFile(settings.getTrees(), file));
            openProject(project);
        }
    }

    public void scheduleOpen(File file, boolean option, replaceExisting replaceexisting, TaskQueue queue, TaskListener taskListener) {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (queue == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (taskListener == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            Fonts.assertUiThread();
            // If a log or repository frame already shows this file it is activated and no task is
            // queued.
            if (!focusExisting(file)) {
                queue.submit(new OpenRepositoryTask(file, option, replaceexisting, taskListener, this.context));
            }
        }
    }

    public void applyAction(ProjectLocation graph, MergeTarget mergeTarget, TaskQueue queue, TaskListener taskListener) {
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (mergeTarget == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (queue == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (taskListener == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            Fonts.assertUiThread();
            // Keyed on the graph's directory, so an open frame for that directory is focused
            // rather than opening a second log.
            if (!focusExisting(graph.getDirectory())) {
                queue.submit(new LogCommand(graph, mergeTarget, this.context.getAppContext(), taskListener));
            }
        }
    }

    /**
     * Opens the log for an action of a project window: the log task runs in a queue of its own on
     * the application's executor, and its dialogs and frame follow the action's dialog context.
     */
    public void applyAction(ProjectLocation graph, MergeTarget mergeTarget, ActionOutput output, final ActionContext action) {
        if (action == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        applyAction(graph, mergeTarget, new SerialTaskQueue(this.context.getExecutor()), new TaskListener() {
            public Context getContext() {
                return action.getDialogContext();
            }

            public void dispatch(Runnable runnable) {
                Fonts.runLater(runnable);
            }
        });
    }

    public void scheduleRepository(ProjectLocation graph, TaskQueue queue, TaskListener taskListener) {
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (queue == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (taskListener == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            Fonts.assertUiThread();
            // A blame frame matches when both repository file and ref are equal.
            if (!focusBlame(graph)) {
                queue.submit(new OpenBlameTask(graph, graph.getRepository() instanceof RemoteRepository, taskListener, this.context));
            }
        }
    }

    public void run(ProjectLocation graph, Revision revision, TaskQueue queue, TaskListener taskListener) {
        if (graph == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (queue == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (taskListener == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            Fonts.assertUiThread();
            if (!focusBlame(graph)) {
                queue.submit(new AnnotateTask(graph, revision, this.context.getAppContext(), this.context.getAppContext(), this.context.getAppContext().getPaths(), taskListener));
            }
        }
    }

    public void openInitial() {
        Fonts.assertUiThread();
        showWelcome(createWindow(usesGit()));
    }

    public NodeHost createHost(CloneHolder project, NodeHost host) {
        return findOrCreateWindow(project, (ProjectWindow) host);
    }

    /**
     * The node of the window that shows the project a clone goes into; the window of the hint's
     * node is taken when it shows no project yet.
     */
    public CloneNode createNode(CloneHolder project, CloneNode hint) {
        NodeHost host = null;
        if (hint instanceof HgProjectNode) {
            host = ((HgProjectNode) hint).getHost();
        } else if (hint instanceof GitProjectNode) {
            host = ((GitProjectNode) hint).getHost();
        }
        return (CloneNode) findOrCreateWindow(project, (ProjectWindow) host).getNode();
    }

    public void openDefaultFrame() {
        openInitial();
    }

    public void openFrame(CloneHolder project) {
        openProject(project);
    }

    public CloneHolder load(File file) {
        // Returns null when neither the detector nor the work tree search finds a repository. A
        // found work tree wins and yields a Git project. A Mercurial project of the detected root
        // is used only when just the detector succeeds, as the windows show Git or Mercurial
        // projects.
        File detectedRoot = GitDetector.findMercurialRoot(file);
        File gitDirOverride = this.context.getAppContext().getAppContext().getRepositoryProvider().getViewState().getGitExe();
        // A configured git-dir override selects its own file system; otherwise JGit's detected
        // file system is used.
        File findValidWorkTree = LocalGitRepository.findValidWorkTree(file, gitDirOverride != null ? RepositorySettings.fileSystemFor(gitDirOverride) : org.eclipse.jgit.util.FS.DETECTED);
        if (detectedRoot == null && findValidWorkTree == null) {
            return null;
        }
        if (detectedRoot == null || findValidWorkTree != null) {
            GitProject project = new GitProject(null);
            ProjectSettings settings = project.getSettings();
            settings.setWorkingTreeSet(FileSets.withFile(settings.getTrees(), findValidWorkTree));
            return project;
        }
        HgProject hgProject = new HgProject();
        hgProject.setWorkingTreeSet(FileSets.withFile(hgProject.getWorkingTreeSet(), detectedRoot));
        return hgProject;
    }

    public void openProject(CloneHolder holder) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Fonts.assertUiThread();
        // Passes no preferred window, so an already open window for this holder is reused, or else
        // any window without a clone, or else a new one.
        openWindowOrNull(holder, getWindowFor(holder, null), true);
    }

    public ProjectWindow findOrCreateWindow(CloneHolder holder, ProjectWindow window) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Fonts.assertUiThread();
        ProjectWindow result = getOrCreateWindow(holder, window, false);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    public boolean openInWindow(CloneHolder holder, ProjectWindow window) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Fonts.assertUiThread();
        ProjectWindow target = getWindowFor(holder, window);
        // Asks only when no window was found, a current window was given, and that window's
        // controller may be closed.
        if (!(target != null || window == null || !window.getController().isCloseable())) {
            Boolean openInNewWindow = this.context.getSettingsManager().getPreferences().getUiSettings().getOpenInNewWindow();
            if (openInNewWindow == null) {
                PageHandle page = TwoChoicePage.create("Open Project", "Where do you want to open the project?", "The current project will be closed if you choose to open in the current window.", "New Window", "Current Window", true, false, window.getContext());
                page.setModal(false);
                int result = page.open();
                // -1 means the dialog was dismissed; nothing is opened and false is returned.
                if (result == -1) {
                    return false;
                }
                // Result 8 is taken as the "New Window" choice; any other result reuses the
                // current window.
                openInNewWindow = Boolean.valueOf(result == 8);
            }
            if (!openInNewWindow.booleanValue()) {
                target = window;
            }
        }
        // A null target makes openWindowOrNull create a fresh window.
        openWindowOrNull(holder, target, true);
        return true;
    }

    public void openPath(String path) {
        // Must be called off the UI thread; the actual opening is handed to the UI thread. A null
        // path leads to the welcome page.
        Fonts.assertWorkerThread();
        Fonts.runInUi(new FileOpenTask(this, path != null ? new File(path) : null));
    }

    /**
     * Asks for a location inside a Git work tree and opens its log off the UI thread; a location
     * outside any work tree is reported against the parent.
     */
    public void show(@NotNull final Context parent) {
        Fonts.assertUiThread();
        DirectoryDialog dialog = new DirectoryDialog(parent.getParentShell());
        dialog.setText("Show History");
        dialog.setMessage("Choose the directory whose history to show.");
        final String path = dialog.open();
        if (path == null) {
            return;
        }
        this.context.getExecutor().execute(new Runnable() {
            public void run() {
                if (openHistory(path, ViewMode.log, ProgressReporter.NULL) == null) {
                    ConflictChecker.showWithParent("Show History", "Could not show the history.",
                            "'" + path + "' is not inside a Git work tree.", true, parent);
                }
            }
        });
    }

    /**
     * Asks for a file inside a Git work tree and opens its blame off the UI thread; a file outside
     * any work tree is reported against the parent.
     */
    public void showBlame(@NotNull final Context parent) {
        Fonts.assertUiThread();
        FileDialog dialog = new FileDialog(parent.getParentShell(), SWT.OPEN);
        dialog.setText("Show Blame");
        final String path = dialog.open();
        if (path == null) {
            return;
        }
        this.context.getExecutor().execute(new Runnable() {
            public void run() {
                showBlame(path, parent);
            }
        });
    }

    /**
     * Opens the blame of the chosen file off the UI thread. openHistory reports its own errors,
     * the refusal of a Mercurial file among them, so only a file outside every work tree is
     * reported here.
     */
    void showBlame(@NotNull String path, @NotNull Context parent) {
        File file = new File(path);
        if (openHistory(path, ViewMode.blame, ProgressReporter.NULL) == null
                && LocalGitRepository.findValidWorkTree(file, org.eclipse.jgit.util.FS.DETECTED) == null
                && GitDetector.findMercurialRoot(file) == null) {
            ConflictChecker.showWithParent("Show Blame", "Could not show the blame.",
                    "'" + path + "' is not inside a Git work tree.", true, parent);
        }
    }

    public Context openHistory(String path, ViewMode mode, ProgressReporter progress) {
        if (path == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (mode == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (progress == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            Fonts.assertWorkerThread();
            File file = new File(path);
            // Returns null when the path is not inside a Git work tree.
            File findValidWorkTree = LocalGitRepository.findValidWorkTree(file, org.eclipse.jgit.util.FS.DETECTED);
            if (findValidWorkTree == null && mode == ViewMode.blame) {
                // A Mercurial repository's file goes on to the blame, which refuses it.
                findValidWorkTree = GitDetector.findMercurialRoot(file);
            }
            if (findValidWorkTree == null) {
                return null;
            }
            RepositoryFile repositoryFile = new RepositoryFile(new RepositoryRoot(findValidWorkTree), PathUtils.relativizeFile(findValidWorkTree, file));
            Context parentContext = ConflictTracker.instance.getParentProvider();
            ParentFrame frame = null;
            Context context = null;
            try {
                if (mode == ViewMode.log) {
                    LogFrame logFrame = LogCommand.createLog(this.context.getAppContext(), repositoryFile, MergeTarget.EMPTY, parentContext);
                    frame = logFrame;
                    context = logFrame != null ? logFrame.getContext() : null;
                } else if (mode == ViewMode.blame) {
                    OpenBlameTask.refuseMercurial(repositoryFile, false, this.context, parentContext);
                    try {
                        BlameFrame blameFrame = AnnotateTask.createBlame(repositoryFile, null, this.context.getAppContext(), this.context.getAppContext(), this.context.getAppContext().getPaths(), progress, Cancellable.NONE, parentContext);
                        frame = blameFrame;
                        context = blameFrame != null ? blameFrame.getBlameResult() : null;
                    } catch (CancelledException e) {
                        // Passing Cancellable.NONE means cancellation is not expected here, so it
                        // is rethrown as a check failure.
                        throw new CheckFailedException(e);
                    }
                } else {
                    // Only log and blame modes are handled; any other mode is a failed check.
                    throw new CheckFailedException(String.valueOf(mode));
                }
                if (frame == null) {
                    return null;
                }
                // The frame is shown later on the UI thread, while the context is returned to the
                // worker caller at once.
                Fonts.runLater(new FrameOpenTask(this, frame, context));
                return context;
            } catch (OperationException ex) {
                // Operation errors are reported against the parent context and turned into a null
                // result.
                FailureReporter.report(ex, true, parentContext);
                return null;
            }
        }
    }

    /**
     * Opens the log that a later start handed over through the command server, in the background
     * as on start; a file outside any work tree opens nothing.
     */
    public void openLog(File file, boolean followRenames, String revision, TaskSubmitter submitter, ResultCache cache) {
        submitHistory(file, ViewMode.log, submitter);
    }

    /**
     * Opens the blame that a later start handed over through the command server.
     */
    public void openBlame(BlameSource source, TaskSubmitter submitter, ResultCache cache) {
        submitHistory(source.getDirectory(), ViewMode.blame, submitter);
    }

    private void submitHistory(final File file, final ViewMode mode, TaskSubmitter submitter) {
        submitter.submit(new QueuedTask() {
            public TaskResult execute(ProgressReporter progress, Cancellable cancellable) {
                openHistory(file.getPath(), mode, progress);
                return null;
            }
        });
    }

    private boolean focusBlame(ProjectLocation graph) {
        for (ParentFrame frame : (Collection<ParentFrame>) this.context.getWorkbench().getFrameManager().getFrames()) {
            if (frame instanceof BlameFrame) {
                BlameFrame blameFrame = (BlameFrame) frame;
                ProjectLocation frameGraph = blameFrame.getGraph();
                if (frameGraph.getRepository().getDirectory().equals(graph.getRepository().getDirectory()) && frameGraph.getRef().equals(graph.getRef())) {
                    // Deactivating before activate appears to be what brings the found frame to
                    // front; both frame searches follow that pattern.
                    blameFrame.setActive(false);
                    blameFrame.activate();
                    return true;
                }
            }
        }
        return false;
    }

    private boolean focusExisting(File file) {
        for (ParentFrame frame : (Collection<ParentFrame>) this.context.getWorkbench().getFrameManager().getFrames()) {
            if (frame instanceof LogFrame) {
                LogFrame logFrame = (LogFrame) frame;
                // Compares the repository file resolved by the frame's settings with the requested
                // file using File.equals, so differently spelled paths do not match.
                if (logFrame.getRepoSettings().toFile(logFrame.getRepository()).equals(file)) {
                    logFrame.setActive(false);
                    logFrame.activate();
                    return true;
                }
                continue;
            } else if (frame instanceof RepositoryFrame) {
                RepositoryFrame repositoryFrame = (RepositoryFrame) frame;
                if (repositoryFrame.getRepoSettings().toFile(repositoryFrame.getRepository()).equals(file)) {
                    repositoryFrame.setActive(false);
                    repositoryFrame.activate();
                    return true;
                }
            }
        }
        return false;
    }

    void warnNoDvcs(Context ij) {
        if (this.dvcsWarned) {
            this.dvcsWarned = false;
            ConflictChecker.showErrorDefault("No DVCS Configured", "Neither the Git nor Hg executable is configured in the preferences.", "Only a very limited functionality is available without having the command line Git or Hg executable configured.", true, ij);
            this.context.getDvcsHelper().open(true, ij);
        }
    }

    final boolean usesGit() {
        // Windows default to single-tree mode when the first stored clone is a SingleTreeProject;
        // an empty list gives false.
        return this.projectContext.getProjects().getFirstClone() instanceof SingleTreeProject;
    }

    ProjectWindow createWindow(boolean singleTree) {
        Fonts.assertUiThread();
        ProjectWindow window = new RepositoryWindow(this.context, singleTree);
        window.initialize();
        showDemoReminder();
        Context context2 = window.getContext();
        // Window initialization runs as a queued task on the app executor after the window is
        // initialized and the evaluation notice is posted.
        TaskQueue queue = TaskQueues.wrap(new WindowInitTask(window, context2), this.context.getExecutor());
        this.context.getRunner().submit(queue, new PasswordHolder(this.context.getPasswordContext(), null));
        // window was assigned from a constructor above, so this check never throws.
        if (window == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return window;
    }

    void showWelcome(ProjectWindow window) {
        if (window == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            ProjectList projects = this.projectContext.getProjects();
            // With "open last" set, the first stored project is reopened in place of the welcome
            // page, unless it is already open.
            if (this.projectContext.getPreferences().getUiSettings().isOpenLast()) {
                CloneHolder holder = projects.getFirstClone();
                if (holder != null && !isOpened(holder)) {
                    getOrCreateWindow(holder, window, true);
                    return;
                }
            }
            // The window, still empty, stands behind the welcome page that it parents.
            if (!window.getShell().isVisible()) {
                window.open();
            }
            WelcomePage welcomePage = new WelcomePage(projects, window.getPreferences(), window.getContext());
            welcomePage.registerOptions(this.projectContext.getUiSettings().getBoundsSettings().getState("welcome"));
            projects.attach(welcomePage);
            // The dispose listener is added right after attaching, presumably so the page is
            // detached from the project list when its shell closes.
            welcomePage.getShell().addDisposeListener(new WelcomePageDisposeHandler(this, projects, welcomePage));
            if (!welcomePage.isOk()) {
                return;
            }
            if (welcomePage.isCloneChosen()) {
                window.getController().showCloneDialog();
            } else if (welcomePage.isOpenChosen()) {
                window.getController().showOpenDialog();
            } else {
                List selectedClones = welcomePage.getSelectedClones();
                // When neither clone nor open was chosen, confirming the page requires at least
                // one selected project.
                Guard.require(selectedClones.size() > 0);
                Iterator it = selectedClones.iterator();
                while (it.hasNext()) {
                    CloneHolder selected = (CloneHolder) it.next();
                    // Projects already shown in a window are skipped, so each project has at most
                    // one window.
                    if (!isOpened(selected)) {
                        openWindowOrNull(selected, getWindowFor(selected, window), true);
                    }
                }
            }
        }
    }

    private boolean isOpened(CloneHolder holder) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return findWindow(holder) != null;
    }

    private ProjectWindow findWindow(CloneHolder holder) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        for (ParentFrame frame : (Collection<ParentFrame>) this.context.getWorkbench().getFrameManager().getFrames()) {
            if (frame instanceof ProjectWindow) {
                ProjectWindow window = (ProjectWindow) frame;
                // Matching uses identity, not equals, so only the same holder instance counts.
                if (window.getClone() == holder) {
                    return window;
                }
            }
        }
        return null;
    }

    private ProjectWindow getWindowFor(CloneHolder holder, ProjectWindow window) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        ProjectWindow findWindow = findWindow(holder);
        if (findWindow != null) {
            return findWindow;
        }
        // A given window is reused only while it holds no project; otherwise any empty project
        // window is taken.
        if (window != null && window.getClone() == null) {
            return window;
        }
        for (ParentFrame frame : (Collection<ParentFrame>) this.context.getWorkbench().getFrameManager().getFrames()) {
            if (frame instanceof ProjectWindow) {
                ProjectWindow candidate = (ProjectWindow) frame;
                if (candidate.getClone() == null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    ProjectWindow getOrCreateWindow(CloneHolder holder, ProjectWindow window, boolean interactive) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Delegates to openWindowOrNull, which throws rather than return null, so this method
        // never returns null.
        ProjectWindow result = openWindowOrNull(holder, getWindowFor(holder, window), interactive);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    private ProjectWindow openWindowOrNull(CloneHolder holder, ProjectWindow window, boolean interactive) {
        if (holder == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Fonts.assertUiThread();
        if (window == null) {
            window = createWindow(holder instanceof SingleTreeProject);
        } else if (window.getClone() == holder) {
            window.activate();
            if (window == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return window;
        }
        // A non-null result names a repository of this project that is already open elsewhere; the
        // user is told and the window is returned without opening.
        File openedFile = ProjectWindow.locate(holder, window);
        if (openedFile != null) {
            ConflictChecker.showErrorDefault("Open Project", "A repository can't be opened twice.", openedFile.getAbsolutePath() + " is already opened in another window. Close this window" + " before opening the project.", true, ConflictTracker.instance.getParentProvider());
            if (window != null) {
                return window;
            }
        } else {
            window.open(holder, interactive);
            if (window != null) {
                return window;
            }
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    private void showDemoReminder() {
        if (this.context.getLicenseInfo().isDemo()) {
            EvaluationState evaluation = this.context.getSettingsManager().getPreferences().getEvaluation();
            if (evaluation.getExpiresAt() != null) {
                // The key carries the current time in seconds, so each reminder gets a distinct
                // id.
                this.context.getNotifications().publish(new EvaluationLicense(this, "demo-reminder-" + (System.currentTimeMillis() / 1000), null, "You can freely evaluate NorteRex/Hg until " + DateFormats.dateFormat.format(evaluation.getExpiresAt()) + ".", Severity.INFO, null, true, evaluation));
            }
        }
    }

    /**
     * The held settings are the preferences of the settings manager.
     */
    public Object get() {
        return projectContext.getPreferences();
    }
}
