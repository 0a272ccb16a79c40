package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgCatCommand;
import org.tmatesoft.hg.repo.HgRuntimeException;

/**
 * The Mercurial part of the project window: the repository tree of the shown HgProject (its
 * working trees with their directories) beside the table of the files of the selected directory,
 * docked in the Hg window's perspectives, and the Hg actions that HgWindowMenuBuilder registers for the
 * selected repositories. The working trees are read with hg in the background.
 */
final class HgViewImpl implements LogViewDelegate, ViewHolder, ToolbarHandler, DialogService, PlatformServices {
    /**
     * Warnings of failed working tree reads go here.
     */
    private static final LogSink log = LogManager.getLogSink("norterex.hg.view");

    @NotNull
    private final ProjectServiceScope scope;
    @NotNull
    private final RepositoryWindow view;
    @NotNull
    private final KeyStrokeTable keyStrokes;
    /** The actions of the Hg window, as its menus and tool bar look them up. */
    @NotNull
    private final ActionMap actions = new ActionMap();
    /**
     * The names, icons and key strokes of the Hg window's actions: those of the application's menu
     * bar, whose menus and tool bar items the Hg window shares.
     */
    @NotNull
    private final ActionRegistry registry;
    /** The selected repositories, which the Hg actions work on. */
    @NotNull
    private final RepoModel repoModel = new RepoModel();
    @NotNull
    private final HgViewContext repositoryContext;
    @NotNull
    private final TaskRunner taskRunner;
    /** The hg clients that the Hg actions and the changeset listing run on. */
    @NotNull
    private final HgClientPool clients = new HgClientPool();
    @NotNull
    private final NameExtractor names = new ItemNames();
    private final OutputPanel outputPanel = new OutputPanel();
    @Nullable
    private HgWindowLayout layout;
    @Nullable
    private ModelRoot modelRoot;
    @Nullable
    private HgProject project;
    /** The top node of each working tree shown, in the order of the project's working trees. */
    @NotNull
    private List roots = Collections.emptyList();
    /** The files of each directory node shown. */
    @NotNull
    private Map filesByDirectory = Collections.emptyMap();
    /** Counts the reloads begun; only the read of the latest one is shown. */
    private int reloadGeneration;

    HgViewImpl(@NotNull ProjectServiceScope scope, @NotNull RepositoryWindow view, @NotNull KeyStrokeTable keyStrokes) {
        if (scope == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (view == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (keyStrokes == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.scope = scope;
        this.view = view;
        this.keyStrokes = keyStrokes;
        // The workspace's registry, shared with the application's menu bar, so bindings made here
        // show there too.
        this.registry = scope.getProject().getWorkspace().getActions();
        AppServices services = view.getServices();
        this.taskRunner = new TaskRunner(services.getExecutor(), services.getAppContext(), view.createRefreshHandler(), view.getContext());
        // This view serves the context both as its view holder and as its platform services.
        this.repositoryContext = new HgViewContext(services.getExecutor(), this, new ProjectRequestFactory(scope, view.getContext()), scope, this);
    }

    /**
     * Docks the repository tree and the file table in the Hg window's perspectives and builds the
     * Hg actions, which need the perspectives for their layout entries.
     */
    @NotNull
    public Control createControl(@NotNull LayoutComposite parent) {
        // The same name extractor serves both name roles and the filter, so sorting and filtering
        // agree.
        ModelRoot root = ModelRoot.create(new RepoItemRenderer(repositoryContext), new DirectoryFiles(), new RepositoryTreeModel(),
                                          names, names, Collections.singletonList(NameFilter.create(names)));
        // Set before anything else: buildActions, setInput and reload all need it.
        modelRoot = root;
        HgWindowLayout perspectives = new HgWindowLayout(parent, new StoredReviewState());
        layout = perspectives;
        FocusManager focus = new FocusManager();
        perspectives.addPanel(new DirectoriesPanel(root, focus));
        perspectives.addPanel(new FilesPanel(root, focus));
        perspectives.addPanel(outputPanel.create("output", focus));
        // The Changes tool window compares the selected file of the table with its parent revision.
        norterex.Preferences preferences = view.getServices().getContext().getPreferences();
        ChangesPreview changes = new ChangesPreview(preferences.getToolBars().getSettings(), scope.getCommandRunner());
        perspectives.addPanel(changes.createToolBarHelper("changes", focus));
        // The preview gets null unless exactly one file is selected.
        root.addTableListener(() -> changes.show(compareWithParent(root.getSelectedItems())));
        perspectives.selectDefaultTab();
        root.setTreeListener(new SelectedItemsListener() {
            public void onChanged(@NotNull Collection selection) {
                // The tree's selection becomes the repositories the Hg actions work on; the second
                // list is always empty here.
                repoModel.setSelection(getSelectedRepositories(), Collections.emptyList());
            }
        });
        // Built last, after the panels and modelRoot exist; buildActions ends by requiring
        // modelRoot.
        buildActions(perspectives);
        return perspectives.getControl();
    }

    /**
     * Gives the Hg actions their key strokes.
     */
    public void prepare() {
        // Only does anything after createControl: the map is empty until buildActions fills it.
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
        // Runs while project is still set; after clearing it saveFileTable would do nothing.
        saveFileTable();
        project = null;
        roots = Collections.emptyList();
        filesByDirectory = Collections.emptyMap();
        // The layout is null when createControl never ran.
        if (layout != null && !layout.getControl().isDisposed()) {
            layout.getControl().dispose();
        }
    }

    /**
     * The view holds nothing unsaved, so it never keeps the window open.
     */
    public boolean canClose(boolean restart) {
        return true;
    }

    /**
     * Reads the shown working trees again.
     */
    public void resetView() {
        reload();
    }

    public void setInput(@Nullable CloneHolder holder, boolean setTitle) {
        // Detaches the previous project's file table before project is replaced.
        saveFileTable();
        // A holder that is not an HgProject throws ClassCastException; null clears the view.
        project = (HgProject) holder;
        if (project != null) {
            // Requires createControl to have run, else this throws.
            Guard.requireNonNull(modelRoot).addTableFilter(project.getUi().getMainFrameFileTable());
            // The window's work writes its commands into the Hg project's Output panel.
            outputPanel.showFor(view.getContext());
        }
        if (project != null && setTitle) {
            view.setTitle(project.getName());
        }
        // Runs for a null project too, which empties the tree.
        reload();
    }

    /**
     * Keeps the Files table's columns and sort in the UI settings of the project it shows.
     */
    private void saveFileTable() {
        // modelRoot exists whenever project is set, as setInput requires it before setting one.
        if (project != null) {
            Guard.requireNonNull(modelRoot).removeTableFilter(project.getUi().getMainFrameFileTable());
        }
    }

    @NotNull
    public ActionMap getActionRegistry() {
        return actions;
    }

    /**
     * The tool bar of the Mercurial window, as its settings store it.
     */
    @NotNull
    public ToolbarStructure getToolbarStructure() {
        ToolbarStructure structure = scope.getServices().getStateFactory().getToolbarState(scope.getProject().getWorkspace());
        // The interface promises a non-null result, so a missing state fails here rather than
        // later.
        if (structure == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return structure;
    }

    /**
     * The view that the repository context reads its tree from: this one.
     */
    public Object getView() {
        return this;
    }

    /**
     * Registers the Hg window's actions through HgWindowMenuBuilder and makes them the actions of the
     * window.
     */
    private void buildActions(@NotNull HgWindowLayout perspectives) {
        AppServices services = view.getServices();
        Context context = view.getContext();
        HgRepoServices repoServices = new HgRepoServices();
        HgAddRemoveAction addRemove = new HgAddRemoveAction("Adding and removing files", new TaskScheduler(scope.getContextInfo()), clients,
                                                            context, scope.getContextInfo());
        HgFileStatusProvider changesets = new HgFileStatusProvider(scope.getServices().getRootRegistry(), new RefreshNotifier() {
        }, scope.getContextInfo(), clients);
        ChangeListing changeListing = new ChangeListing(changesets, scope.getLogger(), repoServices);
        final EventHub settings = services.getContext().getStateHolder();
        ToolbarPreferences toolbarPreferences = new ToolbarPreferences() {
            // Only records the key in the shared state holder.
            public void record(@NotNull String key) {
                settings.record(key);
            }
        };
        UiAction refresh = new UiAction("Refresh") {
            protected void execute() {
                resetView();
            }
        };
        HgWindowMenuBuilder builder = new HgWindowMenuBuilder(repoModel, registry, addRemove, scope, this, services.getMainWindow(), scope.getPersistence(),
                                                repoServices, new HgWindowContext(), context, new ActionFactory(), repositoryContext,
                                                new DirectoryLauncher(), new LayoutActions(perspectives), toolbarPreferences, this,
                                                taskRunner, refresh, new TreeRepositoryList(), changeListing);
        MenuKey built = builder.getActions();
        // The actions that work on the selected repositories also make the tree's context menu.
        MenuBuilder treeMenu = new MenuBuilder(false, perspectives.getControl().getShell());
        for (Iterator it = builder.getActionIds().iterator(); it.hasNext(); ) {
            UiAction action = built.getAction((ActionId) it.next());
            actions.register(action);
            // Only model-bound actions go in the tree's context menu; the rest stay in the
            // window's menus.
            if (action instanceof ModelBoundAction) {
                treeMenu.add(action);
            }
        }
        // Customize edits the key strokes of the menus; accelerators.xml is written when it is confirmed.
        actions.register(registry.bind(CustomizeAcceleratorsAction.create(keyStrokes, scope.getProject().getWorkspace().getMenuBar(), registry,
                () -> settings.record("settings.accelerators"), services.getContext().getUiSettings().getBoundsSettings(), context), Strings.CUSTOMIZE));
        // Refresh stands under the id, name and icon that the window's menus and tool bar show it by.
        actions.register(registry.bind(refresh, Strings.REFRESH));
        view.registerProjectActions(actions);
        // Remove Repository takes the selected repository out of the project and stores the list.
        actions.register(registry.bind(new RemoveRepositoryAction.InHgWindow(repoModel, () -> project, view.getServices().getContext(),
                                                                             view.getContext(), this::reload), Strings.REMOVE_REPOSITORY));
        // A repository that History, Model Refresh or Add Remove marked dirty, or that Model Update
        // read anew, is shown as read again: the tree and its files are read once more.
        repoModel.addChange(new ModelBoundAction(repoModel) {
            protected boolean isApplicable(@NotNull RepoModel model) {
                // Never offered to run: this action only serves as a hook for repository changes.
                return false;
            }

            protected void perform(@NotNull RepoModel model) {
            }

            public void update() {
                // The first matching change schedules one reload; the return keeps further changes
                // from scheduling more.
                for (Iterator it = repoModel.getChanges().iterator(); it.hasNext(); ) {
                    Object change = it.next();
                    // A snapshot not among the shown ones, such as one read anew, also counts as a
                    // change.
                    if (change instanceof HgRepositorySnapshot && (((HgRepositorySnapshot) change).isDirty() || !getShownRepositories().contains(change))) {
                        // Deferred, so the reload starts after the change notification is done.
                        Fonts.invokeLater(new Runnable() {
                            public void run() {
                                reload();
                            }
                        });
                        return;
                    }
                }
            }
        });
        Guard.requireNonNull(modelRoot).setTreeMenu(treeMenu.getMenu());
    }

    /**
     * Lists the working trees and their files in the background and shows them once read, unless
     * the input changed meanwhile.
     */
    private void reload() {
        // Captured now; the SWT thread compares it with project to drop a read for an old input.
        final HgProject shown = project;
        // Raised before any early return, so a pending read of an earlier reload is always
        // dropped.
        final int generation = ++reloadGeneration;
        if (modelRoot == null) {
            return;
        }
        if (shown == null) {
            // With no project the state is cleared at once, without a background read.
            roots = Collections.emptyList();
            filesByDirectory = Collections.emptyMap();
            modelRoot.setRootObject(null, true, false);
            return;
        }
        // Copied on the calling thread, so the reader iterates its own list.
        final List<File> workingTrees = new ArrayList<File>(shown.getWorkingTreeSet().getFiles());
        Thread reader = new Thread("Reading " + shown.getName()) {
            public void run() {
                // Built in locals and published only on the SWT thread, so the fields never hold
                // half a read.
                final List top = new ArrayList();
                final Map files = new HashMap();
                for (File workingTree : workingTrees) {
                    try {
                        top.add(readWorkingTree(workingTree, files));
                    } catch (RuntimeException e) {
                        log.warn("Reading the working tree " + workingTree + " failed: " + e.getMessage());
                        top.add(missingWorkingTree(workingTree, files));
                    }
                }
                Fonts.runInSwtThread(new Runnable() {
                    public void run() {
                        // Drops the result if the input changed, a newer reload began, or the tree
                        // is gone.
                        if (project != shown || generation != reloadGeneration || modelRoot == null || modelRoot.getTreeControl().isDisposed()) {
                            return;
                        }
                        // The directories selected before are selected again in the new tree.
                        Set selectedRefs = new HashSet();
                        for (Iterator it = modelRoot.getSelectedObjects().iterator(); it.hasNext(); ) {
                            Object selected = it.next();
                            if (selected instanceof RepoDirectoryNode) {
                                selectedRefs.add(((RepoDirectoryNode) selected).getRef());
                            }
                        }
                        // Set before setRootObject, which reads the children of the group from
                        // these fields.
                        roots = top;
                        filesByDirectory = files;
                        modelRoot.setRootObject(new RepoGroup(shown.getName()), true, true);
                        // Only the first match in tree order is selected again, even when several
                        // directories were selected.
                        RepoDirectoryNode reselected = findNode(top, selectedRefs);
                        // setSelectedObject would put the node in place of the root: its tree node is selected.
                        for (Iterator nodes = new TreeNodeIterator(modelRoot.getSelectedNode()); reselected != null && nodes.hasNext(); ) {
                            ValueNode node = (ValueNode) nodes.next();
                            if (node.getValue() == reselected) {
                                modelRoot.selectNode(node);
                                break;
                            }
                        }
                        // Updated after the reselection, so the actions see the restored
                        // selection.
                        repoModel.setSelection(getSelectedRepositories(), Collections.emptyList());
                    }
                });
            }
        };
        // A daemon thread, so a read still running does not keep the application alive.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The first node among the nodes and their descendants whose path is one of the refs.
     */
    @Nullable
    private static RepoDirectoryNode findNode(@NotNull Collection nodes, @NotNull Set refs) {
        // No refs, no match: skips walking the tree.
        if (refs.isEmpty()) {
            return null;
        }
        // Depth-first: a node is checked before its descendants, and earlier siblings' subtrees
        // before later siblings.
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            RepoDirectoryNode node = (RepoDirectoryNode) it.next();
            if (refs.contains(node.getRef())) {
                return node;
            }
            RepoDirectoryNode found = findNode(node.getChildren(), refs);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The node of the working tree with its directories; the files of each directory go to files.
     */
    @NotNull
    static RepoDirectoryNode readWorkingTree(@NotNull File workingTree, @NotNull Map files) {
        HgRepositorySnapshot repository;
        Map statuses;
        // A directory that is no Mercurial working tree is still shown, unversioned and without
        // statuses.
        if (GitDetector.isMercurial(workingTree, false)) {
            GitDetector detector = new GitDetector(workingTree);
            detector.open();
            try {
                // A RepoEntry, as the model's handlers (Services, Model Update) expect.
                repository = HgRepositorySnapshot.openWith(workingTree, RootValidity.VALID, detector, RepoEntry::new);
            } finally {
                // Closed even when opening the snapshot fails.
                detector.close();
            }
            statuses = repository.getFileStatusMap().getStatuses();
        } else {
            repository = HgRepositorySnapshot.createUnversioned(workingTree);
            statuses = Collections.emptyMap();
        }
        HgRepositoryRoot root = new HgRepositoryRoot(workingTree);
        // The top node's ref is the working tree's name alone, so two working trees of one name
        // give equal refs.
        RepoDirectoryNode top = RepoDirectoryNode.create(null, VfsPath.create(workingTree.getName()));
        top.setItem(new HgRootEntry(root, repository));
        Map directories = new HashMap();
        // Registers every directory by its path below the root, ROOT included, and gives each a
        // file list.
        readDirectory(top, root, workingTree, VfsPath.ROOT, statuses, files, directories);
        // Removed and missing files are no longer on disk: they are listed in their directory too.
        for (Iterator it = statuses.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry status = (Map.Entry) it.next();
            VfsPath path = (VfsPath) status.getKey();
            // Files still on disk were already listed by readDirectory; only vanished ones are
            // added here.
            if (path.isRoot() || new File(workingTree, path.getPath()).exists()) {
                continue;
            }
            // A directory left empty is gone too: the file goes to the nearest one still there.
            VfsPath parent = path.getParent();
            // Stops at ROOT at the latest, which is always registered: a status for a/b/c.txt with
            // a/b gone goes to a, or to the root if a is gone too.
            while (!directories.containsKey(parent) && !parent.isRoot()) {
                parent = parent.getParent();
            }
            ((List) files.get(directories.get(parent))).add(new HgTreeEntry(root, path, false, status.getValue()));
        }
        return top;
    }

    /**
     * The node of a working tree that could not be read: its root alone, as missing.
     */
    @NotNull
    private static RepoDirectoryNode missingWorkingTree(@NotNull File workingTree, @NotNull Map files) {
        HgRepositorySnapshot repository = new HgRepositorySnapshot(workingTree, null, null, -1, RootValidity.MISSING, HgOperationState.NORMAL, false, null,
                                                     Collections.emptyList(), null, FileStatusMap.empty(), HgExtensionSet.empty());
        RepoDirectoryNode top = RepoDirectoryNode.create(null, VfsPath.create(workingTree.getName()));
        top.setItem(new HgRootEntry(new HgRepositoryRoot(workingTree), repository));
        // An empty list, so the file table finds an entry for the missing root.
        files.put(top, new ArrayList());
        return top;
    }

    private static void readDirectory(@NotNull RepoDirectoryNode node, @NotNull HgRepositoryRoot root, @NotNull File directory, @NotNull VfsPath path,
                                      @NotNull Map statuses, @NotNull Map files, @NotNull Map directories) {
        // Registered before its children are read, so a parent is always present for the
        // vanished-file lookup.
        directories.put(path, node);
        List children = new ArrayList();
        List entries = new ArrayList();
        // listFiles gives null on an I/O error, leaving the node with no children and no files.
        File[] contents = directory.listFiles();
        if (contents != null) {
            // Sorted in File order, which follows the platform's case rules.
            Arrays.sort(contents);
            for (File file : contents) {
                // The repository's own store is no part of the working tree.
                if (path.isRoot() && file.getName().equals(".hg")) {
                    continue;
                }
                VfsPath filePath = VfsPath.resolve(path, file.getName());
                if (file.isDirectory()) {
                    // The node's ref grows from the working tree's name, while the entry's path
                    // starts at the root.
                    RepoDirectoryNode child = RepoDirectoryNode.create(node, VfsPath.resolve(node.getRef(), file.getName()));
                    child.setItem(new HgTreeEntry(root, filePath, true, null));
                    readDirectory(child, root, file, filePath, statuses, files, directories);
                    children.add(child);
                } else {
                    // A file hg reported nothing for gets a null status and shows as unchanged.
                    entries.add(new HgTreeEntry(root, filePath, false, statuses.get(filePath)));
                }
            }
        }
        node.setChildren(children);
        // Every directory gets a list, even an empty one.
        files.put(node, entries);
    }

    /**
     * The repositories of the selected nodes: the repository of each node's working tree.
     */
    @NotNull
    private List getSelectedRepositories() {
        // Several nodes of one working tree give its repository once, in the order of the
        // selection.
        Set repositories = new LinkedHashSet();
        // Also called from listeners after the tree control may be disposed.
        if (modelRoot != null && !modelRoot.getTreeControl().isDisposed()) {
            for (Iterator it = modelRoot.getSelectedObjects().iterator(); it.hasNext(); ) {
                Object selected = it.next();
                if (selected instanceof RepoDirectoryNode) {
                    RepoDirectoryNode top = (RepoDirectoryNode) selected;
                    // Climbs to the top node, whose working tree owns the selected directory.
                    while (top.getParent() != null) {
                        top = top.getParent();
                    }
                    repositories.add(top.getBranch());
                }
            }
        }
        return new ArrayList(repositories);
    }

    /**
     * The repositories of all shown working trees.
     */
    @NotNull
    private List getShownRepositories() {
        List repositories = new ArrayList();
        for (Iterator it = roots.iterator(); it.hasNext(); ) {
            repositories.add(((RepoDirectoryNode) it.next()).getBranch());
        }
        return repositories;
    }

    /**
     * The files of a directory node and of the directories below it.
     */
    private void collectFiles(@NotNull RepoDirectoryNode directory, @NotNull List into) {
        List files = (List) filesByDirectory.get(directory);
        // A directory without a list adds nothing.
        if (files != null) {
            into.addAll(files);
        }
        for (Iterator it = directory.getChildren().iterator(); it.hasNext(); ) {
            collectFiles((RepoDirectoryNode) it.next(), into);
        }
    }

    /**
     * The tree below the project's group: the working trees, then their directories.
     */
    private final class RepositoryTreeModel implements TreeContentSource {
        public List getChildren(Object entry) {
            if (entry instanceof RepoGroup) {
                // A copy, so the viewer never holds the roots list itself.
                return new ArrayList(roots);
            }
            if (entry instanceof RepoDirectoryNode) {
                return new ArrayList(((RepoDirectoryNode) entry).getChildren());
            }
            return Collections.emptyList();
        }

        public int compareNames(String name1, String name2) {
            // Case-insensitive, unlike the case-sensitive order of TreeEntry.compareTo.
            return name1.compareToIgnoreCase(name2);
        }
    }

    /**
     * The file table shows the files of the focused directory; those of the directories below it
     * are hidden until a filter matches them, and the summary counts them.
     */
    private final class DirectoryFiles implements SummaryFactory {
        public ChangeSummary createSummary(Object focused, List matched, List unmatched) {
            if (!(focused instanceof RepoDirectoryNode)) {
                // No summary when anything other than a directory is focused.
                return null;
            }
            RepoDirectoryNode directory = (RepoDirectoryNode) focused;
            List files = (List) filesByDirectory.get(directory);
            if (files != null) {
                // The focused directory's own files are matched; files below it go to unmatched
                // and alone are counted.
                matched.addAll(files);
            }
            for (Iterator it = directory.getChildren().iterator(); it.hasNext(); ) {
                collectFiles((RepoDirectoryNode) it.next(), unmatched);
            }
            int modified = 0;
            int ignored = 0;
            for (Iterator it = unmatched.iterator(); it.hasNext(); ) {
                EntryType type = ((HgTreeEntry) it.next()).getType();
                if (type == EntryType.MODIFIED) {
                    modified++;
                } else if (type == EntryType.IGNORED) {
                    ignored++;
                }
            }
            // The middle count is the rest: 10 unmatched files with 3 modified and 2 ignored give
            // 5.
            return ChangeSummary.create(modified, unmatched.size() - modified - ignored, ignored);
        }
    }

    /**
     * The name of a tree node or of a file, which the tree sorts and the filter matches by.
     */
    private static final class ItemNames implements NameExtractor {
        public String extractName(Object item) {
            if (item instanceof RepoItem) {
                return ((RepoItem) item).getName();
            }
            if (item instanceof TreeEntry) {
                return ((TreeEntry) item).getName();
            }
            // Any other item is named by its string form.
            return String.valueOf(item);
        }
    }

    /**
     * The perspectives of the Hg window: in "main" the repository tree stands narrow beside the
     * files, in "review" the files take less room; the output stands below them.
     */
    private static final class HgWindowLayout extends MainReviewPanel {
        HgWindowLayout(@NotNull Composite parent, @NotNull ReviewState state) {
            super(parent, state);
        }

        protected PerspectiveLayout createMainSettings() {
            // The tree takes 30 and the files and changes 70 each in the main perspective.
            return createLayout(30, 70);
        }

        protected PerspectiveLayout createReviewSettings() {
            // Tree and files share the row evenly in the review perspective.
            return createLayout(50, 50);
        }

        @NotNull
        private static PerspectiveLayout createLayout(int directories, int files) {
            PerspectiveLayout root = new PerspectiveLayout();
            PerspectiveLayout row = new PerspectiveLayout();
            row.addRule("directories", directories, 100, false);
            row.addRule("files", files, 100, true);
            // The changes panel takes the same share as the files.
            row.addRule("changes", files, 100, true);
            root.addGroup(row);
            // Output spans the width below the row.
            root.addRule("output", 100, 30, true);
            return root;
        }
    }

    /**
     * Keeps the Hg window's layouts in the user's preferences, for the next Hg window.
     */
    private static final class StoredReviewState implements ReviewState {
        /**
         * A per-user node shared by every Hg window, so the last saved layout wins.
         */
        private final Preferences node = Preferences.userNodeForPackage(HgViewImpl.class);

        public String getMainValue() {
            return node.get("hg.layout.main", null);
        }

        public void setMainValue(String value) {
            node.put("hg.layout.main", value);
        }

        public String getReviewValue() {
            return node.get("hg.layout.review", null);
        }

        public void setReviewValue(String value) {
            node.put("hg.layout.review", value);
        }

        public boolean isMainSelected() {
            // Without a stored value the main perspective is selected.
            return node.getBoolean("hg.layout.mainSelected", true);
        }

        public void setMainSelected(boolean selected) {
            node.putBoolean("hg.layout.mainSelected", selected);
        }
    }

    /**
     * The repository tree: the working trees and their directories.
     */
    private static final class DirectoriesPanel extends FocusablePanel {
        @NotNull
        private final ModelRoot root;

        DirectoriesPanel(@NotNull ModelRoot root, @NotNull FocusManager focus) {
            super("directories", "Directories", focus);
            this.root = root;
        }

        protected Control createControl(Composite composite) {
            return root.createTreeViewer(true, new Point(200, 300), composite);
        }

        protected Set focusControls() {
            return Collections.singleton(root.getTreeControl());
        }
    }

    /**
     * The files of the selected directory, with the name filter above them.
     */
    private static final class FilesPanel extends FocusablePanel {
        @NotNull
        private final ModelRoot root;

        FilesPanel(@NotNull ModelRoot root, @NotNull FocusManager focus) {
            super("files", "Files", focus);
            this.root = root;
        }

        protected Control createControl(Composite composite) {
            ColumnTable table = new ColumnTable(true, composite);
            table.setHeaderVisible(true);
            // The window restores the project's saved layout: its column widths stay.
            table.setAutoPack(false);
            table.addColumn(new ComparingProvider("Name") {
                public String getTextOrNull(@NotNull Object entry) {
                    return ((TreeEntry) entry).getName();
                }
            }, true);
            table.addColumn(new ComparingProvider("Directory") {
                public String getTextOrNull(@NotNull Object entry) {
                    VfsPath parent = ((HgTreeEntry) entry).getVfsPath().getParent();
                    // A path with no parent shows an empty directory.
                    return parent == null ? "" : parent.getPath();
                }
            }, true);
            table.addColumn(new ComparingProvider("Status") {
                public String getTextOrNull(@NotNull Object entry) {
                    Object status = ((HgTreeEntry) entry).getChange();
                    return status == null ? "" : String.valueOf(status);
                }
            }, true);
            // Sorted by name, with the directory breaking ties between equal names.
            table.setDefaultSort(new TableSortState("Name", false), new TableSortState("Directory", false));
            table.create();
            root.setTableViewer(table);
            TableConfigurer.configure(root);
            return table.getControl();
        }

        protected Control createOptionalControl(Composite composite) {
            return root.createFilterBar(SearchFieldBase.create(), true, composite);
        }

        protected Set focusControls() {
            return Collections.singleton(root.getTableControl());
        }
    }

    /**
     * The services the Hg actions share: the window's context and task runner, and the
     * repository they run steps on, which is the selected one or else the first shown.
     */
    private final class HgRepoServices implements RepoServices {
        public Context getContext() {
            return view.getContext();
        }

        public TaskRunner getJobScheduler() {
            return taskRunner;
        }

        public RepoHandle getRepoHandle() {
            List repositories = getSelectedRepositories();
            if (repositories.isEmpty()) {
                // With nothing selected, the shown repositories stand in.
                repositories = getShownRepositories();
            }
            // Fails when no working tree is shown at all.
            Guard.require(!repositories.isEmpty(), "no Mercurial repository is shown");
            // Only the first repository is used, even when several are selected.
            return new HgRepoHandle(((HgRepositorySnapshot) repositories.get(0)).getRoot(), clients);
        }

        public SettingsProvider getSettings() {
            return scope.getLogger();
        }

        public StatusTracker getStatusProvider() {
            return scope.getStatusTracker();
        }
    }

    /**
     * The state of the Hg window that its actions follow: the project, the repository tree and
     * the repositories shown.
     */
    private final class HgWindowContext implements WindowContext {
        @NotNull
        public ModelRoot getActions() {
            return Guard.requireNonNull(modelRoot);
        }

        @NotNull
        public ProjectNode getProject() {
            return Guard.requireNonNull(view.getNode(), "no project is shown");
        }

        /**
         * The project's working trees become the repositories of the tree, which are then read.
         */
        public void save(@NotNull ProjectTree tree) {
            HgProject shown = project;
            // Without a project there is nowhere to store the working trees.
            if (shown == null) {
                return;
            }
            WorkingTreeSet workingTrees = new WorkingTreeSet();
            for (Iterator it = tree.getRepositories().iterator(); it.hasNext(); ) {
                // The set is rebuilt from the tree's repositories and replaces the project's
                // previous one.
                workingTrees = WorkingTreeSet.withFile(workingTrees, ((LocalRepository) it.next()).getDirectory());
            }
            shown.setWorkingTreeSet(workingTrees);
            reload();
        }

        @NotNull
        public ModelRoot getState() {
            return getActions();
        }

        @NotNull
        public ModelRoot getModelRoot() {
            return getActions();
        }

        @NotNull
        public List getTracked() {
            return getShownRepositories();
        }

        @NotNull
        public AppWindow getHolder() {
            return view.getDisplayContext();
        }

        public void notifyChanged() {
            reload();
        }

        @NotNull
        public HistoryOpener getHistoryView() {
            return view.getHistoryView();
        }
    }

    /**
     * Opens a repository's root directory in the system's file manager.
     */
    private static final class DirectoryLauncher implements CommandLauncher {
        public void launch(@NotNull File directory, @NotNull Context context) {
            // Program.launch reports failure by returning false, which shows the error dialog.
            if (!Program.launch(directory.getAbsolutePath())) {
                ConflictChecker.showErrorDefault("Open Directory", "Could not open " + directory + " in the file manager.", "", false, context);
            }
        }
    }

    /**
     * Selects a repository in the tree, or removes its working tree from the project.
     */
    private final class TreeRepositoryList implements RepositoryListView {
        public void select(RepositoryRoot root, boolean remove) {
            if (modelRoot == null) {
                return;
            }
            if (root == null) {
                modelRoot.clearSelection();
                return;
            }
            for (Iterator it = roots.iterator(); it.hasNext(); ) {
                RepoDirectoryNode node = (RepoDirectoryNode) it.next();
                // Matched by directory; only the first matching working tree is acted on.
                if (node.getBranch().getRoot().equals(root.getDirectory())) {
                    // Removing takes precedence over selecting; without a project the node is
                    // selected instead.
                    if (remove && project != null) {
                        project.setWorkingTreeSet(WorkingTreeSet.withoutFile(project.getWorkingTreeSet(), root.getDirectory()));
                        reload();
                    } else {
                        modelRoot.setSelectedObject(node);
                    }
                    return;
                }
            }
        }
    }
    /**
     * The one selected file in its working copy state beside its parent revision; null for any
     * other selection. Mercurial keeps no encoding of its own for the files, so they are read as
     * UTF-8.
     */
    @Nullable
    private static DiffModelProvider compareWithParent(@NotNull List selected) {
        // Only a single selected file is compared; a directory or several items give null.
        HgTreeEntry entry = selected.size() == 1 && selected.get(0) instanceof HgTreeEntry ? (HgTreeEntry) selected.get(0) : null;
        if (entry == null || !entry.isFile()) {
            return null;
        }
        return new ParentRevisionSource(entry.getRoot().getRoot(), entry.getVfsPath(), new TextFileCodec("UTF-8", LineSeparator.SYSTEM));
    }

    /**
     * A file of an Hg working copy beside its parent revision, which hg4j's cat command writes to a
     * temporary file when the comparison is read, as Context Compare reads a revision; a file the
     * parent lacks is compared with an empty one.
     */
    static final class ParentRevisionSource implements DiffModelProvider {
        @NotNull
        private final File root;
        @NotNull
        private final VfsPath path;
        @NotNull
        private final TextFileCodec codec;

        ParentRevisionSource(@NotNull File root, @NotNull VfsPath path, @NotNull TextFileCodec codec) {
            this.root = root;
            this.path = path;
            this.codec = codec;
        }

        public VfsPath getTheme() {
            return path;
        }

        public ComparedFileContents createSession(Cancellable cancellable) throws java.io.IOException, CancelledException {
            // Deleted only when the JVM exits, so each comparison leaves a file until then.
            File parent = File.createTempFile("parent-", "-" + path.getName());
            parent.deleteOnExit();
            GitDetector session = new GitDetector(root);
            session.open();
            try {
                int revision = session.getHeadRevision();
                // A negative revision means no parent exists; the left side then stays empty.
                if (revision >= 0) {
                    new HgCatCommand(session.getRepository()).file(path.getRelativePath()).changeset(revision).execute(parent);
                }
            } catch (HgRuntimeException e) {
                // The parent revision lacks the file: hg wrote nothing, the left side stays empty.
            } finally {
                session.close();
            }
            // The working file is read with the same codec as the parent revision.
            return CompareSource.forFiles(parent, new File(root, path.getRelativePath()), codec).createSession(cancellable);
        }
    }
}
