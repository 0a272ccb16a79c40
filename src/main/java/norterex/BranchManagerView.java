package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * View over branches and their refs; the tree and toolbar exist only after createControl, so every
 * method that touches treeViewer must run after it.
 */
final class BranchManagerView {
    private static final LogSink LOG = LogManager.getLogSink("norterex.branchmanager");
    private final ListenerList listeners = new ListenerList();
    private final FadeTooltip statusNotifier = new FadeTooltip();
    private final BranchDataSource dataSource;
    private final CheckedItems selectionFilter;
    private final BranchSource branchSource;
    private final GroupLabelProvider labelProvider;
    private final SortedEntryList sortedModel;
    private CursorSetter toolbar;
    NodeTreeView treeViewer;
    private boolean flatView;
    private boolean initialSelectionPending = true;
    private Object settings;
    private List sortedRefs = new ArrayList();
    boolean refSorting;
    CommandDispatcher contentProvider;

    public BranchManagerView(BranchDataSource dataSource, CheckedItems selectionFilter, BranchSource branchSource, GroupLabelProvider labelProvider, Comparator comparator) {
        if (dataSource == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (branchSource == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (labelProvider == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (comparator == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            this.dataSource = dataSource;
            this.selectionFilter = selectionFilter;
            this.branchSource = branchSource;
            this.labelProvider = labelProvider;
            if (selectionFilter != null) {
                // The filter may be null; then no listener is attached and refresh picks the
                // default ref on its own.
                selectionFilter.apply(new SelectionFilterListener(this));
            }

            // Sort first by the supplied comparator and fall back to ItemComparator when it calls
            // two branches equal.
            this.sortedModel = new SortedEntryList(new CompositeComparator(comparator, new ItemComparator(this)));
        }
    }

    /**
     * Only RefNode items count here; selected branch rows are skipped.
     */
    public List getSelectedRefs() {
        List list = new ArrayList();
        Iterator iterator = this.treeViewer.getItems().iterator();

        while(iterator.hasNext()) {
            ViewItem item = (ViewItem)iterator.next();
            if (item instanceof RefNode) {
                list.add(((RefNode)item).getRef());
            }
        }

        return list;
    }

    public List getAllRefs() {
        return this.filterBranches(this.treeViewer.getItems());
    }

    public List getFocusedRefs() {
        // Throws if nothing has focus; an empty list comes back only when the focused node has no
        // tri-state handler.
        return this.singletonRefs(((ViewItem)this.treeViewer.getFocusedNode()).getTriState());
    }

    public Control createControl(Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.contentProvider = new CommandDispatcher(this.branchSource, this.labelProvider, this.selectionFilter);
            this.treeViewer = TreeHost.create(composite, false, new Point(100, 100), this.contentProvider);
            this.treeViewer.initialize();
            this.treeViewer.setEditable(false);
            TreeSearchPopup.install(this.treeViewer, new ItemLabelProvider(this));
            this.treeViewer.setModel(this.sortedModel);
            CursorController cursorController = new CursorController();
            cursorController.setControl(this.treeViewer.getControl());
            this.toolbar = cursorController.createRequest();
            this.treeViewer.setContextMenu(new ContextMenu(this.treeViewer.getComposite().getShell(), new MenuContributor() {
                public void populateMenu(Menu menu) {
                    MenuContributor rowMenu = getRowMenu();
                    if (rowMenu != null) {
                        rowMenu.populateMenu(menu);
                    }
                }
            }).getMenu());
            return this.treeViewer.getComposite();
        }
    }

    /**
     * The menu of the selected row: a group row offers its group's menu, a ref row the menu that
     * its group gives its refs; null when the rows selected do not share one menu.
     */
    private MenuContributor getRowMenu() {
        MenuContributor result = null;
        for (Iterator iterator = this.treeViewer.getItems().iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            MenuContributor rowMenu;
            if (item instanceof ItemList) {
                rowMenu = ((ItemList) item).getOwner().getRevision();
            } else if (item instanceof RefNode && ((RefNode) item).getParent() instanceof ItemList) {
                rowMenu = ((ItemList) ((RefNode) item).getParent()).getOwner().getParentRevision();
            } else {
                rowMenu = null;
            }
            if (rowMenu == null || (result != null && result != rowMenu)) {
                return null;
            }
            result = rowMenu;
        }
        return result;
    }

    /**
     * Each branch of the filter is cast to UiAction and added, then the context menu is rebuilt
     * over that same list.
     */
    public void deleteSelected() {
        List list = this.singletonRefs(this.contentProvider.getFilter());
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            UiAction action = (UiAction)iterator.next();
            this.treeViewer.addAction(action);
        }

        this.treeViewer.setContextMenu((new ContextMenu(this.treeViewer.getComposite().getShell(), new SelectedRefsMenu(this, list))).getMenu());
    }

    public void registerAction(UiAction action) {
        if (action == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.treeViewer.registerAction(action);
            // Also binds the action to the Enter key with no modifiers.
            this.treeViewer.registerAction(action, KeyStroke.getInstance(0, SWT.CR));
        }
    }

    public void registerAction(UiAction action, KeyStroke stroke) {
        if (action == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (stroke == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.treeViewer.registerAction(action, stroke);
        }
    }

    public void addFilter(SelectedItemsListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.treeViewer.addSelectionListener(listener);
        }
    }

    public boolean isReady() {
        return this.treeViewer.isReady();
    }

    public void setFlatView(boolean flatView) {
        // Must run on the UI thread; setting the same mode again changes nothing.
        Fonts.assertUiThread();
        if (this.flatView != flatView) {
            this.flatView = flatView;
            if (flatView) {
                this.toolbar.setCursorType(SWT.CURSOR_APPSTARTING);
            } else {
                this.toolbar.resetCursor();
            }

        }
    }

    public void setSettings(Object settings) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Settings content: " + settings);
        }

        this.settings = settings;
        // A new settings object rebuilds the tree without expanding new refs.
        this.refresh(false);
    }

    public void addChangeListener(ValueListener listener) {
        this.listeners.addListener(listener);
    }

    public Control getControl() {
        return this.treeViewer.getControl();
    }

    public void setExpanded(boolean expanded) {
        this.treeViewer.setExpanded(expanded);
    }

    /**
     * Enables or disables the tree and its actions; does nothing before createControl.
     */
    public void setToolBarEnabled(boolean enabled) {
        if (this.treeViewer != null) {
            this.treeViewer.getControl().setEnabled(enabled);
        }
    }

    public Object getSettings() {
        return this.settings;
    }

    /**
     * Lets screen readers name the tree by its focused row, as the row's label reads, and by the
     * window's title while no row has focus. Runs after createControl.
     */
    public void bindTreeAccessibility(ProcessOptions window, StateHolder settings) {
        if (window == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            final Shell shell = window.getContext().getParentShell();
            this.treeViewer.getTreeControl().getAccessible().addAccessibleListener(new AccessibleAdapter() {
                public void getName(AccessibleEvent e) {
                    Object node = BranchManagerView.this.treeViewer.getFocusedNode();
                    String label = node instanceof RepositoryTreeNode ? BranchManagerView.this.contentProvider.getLabel((RepositoryTreeNode)node) : null;
                    if (label != null) {
                        e.result = label;
                    } else if (shell != null && !shell.isDisposed()) {
                        e.result = shell.getText();
                    }
                }
            });
        }
    }

    public void bindPreferences(SortingSettings sorting, PreferenceStore store) {
        if (sorting == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (store == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.refSorting = sorting.isRefSorting();
            RefSortingListener listener = new RefSortingListener(this, sorting);
            // The listener stays registered until the tree composite is disposed, when the dispose
            // listener removes it.
            store.addListener("settings.preferences.refSorting", listener);
            this.treeViewer.getComposite().addDisposeListener(new RefSortingDisposeListener(this, store, listener));
        }
    }

    /**
     * Refreshes, then selects the branch named branchName and shows message as a fading tooltip.
     */
    public void selectBranch(String branchName, String message) {
        if (branchName == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (message == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.treeViewer.refreshAll();
            List list = this.treeViewer.getItems();
            Iterator iterator = NodeTreeView.flatten(this.treeViewer).iterator();

            ViewItem item;
            TreeNode parent;
            boolean found;
            do {
                if (!iterator.hasNext()) {
                    // No branch with that name exists after the refresh.
                    throw new CheckFailedException();
                }

                item = (ViewItem)iterator.next();
                if (item instanceof ItemList) {
                    ItemList branchNode = (ItemList)item;
                    if (branchNode.getBranch().getName().equals(branchName)) {
                        found = false;
                        Iterator selectedIterator = list.iterator();

                        while(selectedIterator.hasNext()) {
                            ViewItem sel = (ViewItem)selectedIterator.next();
                            parent = sel.getParent();
                            // If a ref under this branch is already selected, the selection is
                            // left alone so that ref stays selected.
                            if (parent instanceof ItemList && parent == branchNode) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            // Deselect first so that select fires again even if the branch row was
                            // already selected.
                            this.treeViewer.deselect(item);
                            this.treeViewer.select(item);
                        }

                        // Focus makes the panel the active view, so its selection is the current one.
                        this.treeViewer.getControl().setFocus();
                        this.statusNotifier.show(message, 0, this.treeViewer.getComposite());
                        return;
                    }
                }
            } while(true);
        }
    }

    private List singletonRefs(TriStateHandler state) {
        return state == null ? Collections.emptyList() : Collections.singletonList((new TriStateRefs(this, state)).build());
    }

    private List filterBranches(List items) {
        List branches = new ArrayList();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            ViewItem item = (ViewItem)iterator.next();
            if (item instanceof ItemList) {
                branches.add(((ItemList)item).getBranch());
            }
        }

        return branches;
    }

    /**
     * Rebuilds the tree from the data source while keeping the selection where it can: refs are
     * matched by key, not by node identity, since nodes may be replaced.
     */
    final void refresh(boolean expand) {
        List allBefore = new ArrayList(NodeTreeView.flatten(this.treeViewer));
        Set selectedKeys = new HashSet();
        List selectedBefore = new ArrayList(this.treeViewer.getItems());
        // Every selected item must be in the tree; a selection outside it breaks the before/after
        // diff.
        Guard.require(allBefore.containsAll(selectedBefore));
        Iterator iterator = selectedBefore.iterator();

        while(iterator.hasNext()) {
            ViewItem item = (ViewItem)iterator.next();
            if (item instanceof RefNode) {
                selectedKeys.add(((RefNode)item).getRef().getKey());
            }
        }

        Set nodes = new HashSet();
        Set refNodes = new HashSet();
        this.sortedRefs.clear();
        // endUpdate runs in finally so a failing load still ends the batched update.
        this.treeViewer.beginUpdate();

        try {
            OrderingCache cache;
            if (this.settings != null) {
                cache = this.dataSource.load(this.settings);
            } else {
                // With no settings the tree is emptied, since removeStale then drops every node.
                cache = OrderingCache.empty();
            }

            iterator = cache.getBranches().iterator();

            while(iterator.hasNext()) {
                RefTreeGroup branch = (RefTreeGroup)iterator.next();
                ItemList branchNode = this.sortedModel.findOrAdd(branch);
                nodes.add(branchNode);
                Comparator comparator = this.comparatorFor(branch);
                Iterator refIterator = cache.getRefs(branch).iterator();

                while(refIterator.hasNext()) {
                    SortedListEntry ref = (SortedListEntry)refIterator.next();
                    refNodes.add(branchNode.addRef(ref, comparator, expand));
                    this.sortedRefs.add(ref);
                }
            }

            // Nodes not reached in this pass are removed; branches and refs that still exist keep
            // their nodes.
            this.sortedModel.removeStale(nodes, refNodes);
        } finally {
            this.treeViewer.endUpdate();
        }

        List itemsNow = this.treeViewer.getItems();
        iterator = itemsNow.iterator();

        while(iterator.hasNext()) {
            ViewItem item = (ViewItem)iterator.next();
            if (item instanceof RefNode) {
                selectedKeys.add(((RefNode)item).getRef().getKey());
            }
        }

        // keep refs selected whose keys were selected before the rebuild
        Set toSelect = new HashSet(itemsNow);
        iterator = refNodes.iterator();

        while(iterator.hasNext()) {
            RefNode refNode = (RefNode)iterator.next();
            if (selectedKeys.contains(refNode.getRef().getKey())) {
                toSelect.add(refNode);
            }
        }

        // removed holds nodes that are new after the rebuild and added holds nodes that are gone;
        // the names read the other way round.
        List allAfter = new ArrayList(NodeTreeView.flatten(this.treeViewer));
        Set removed = new HashSet(allAfter);
        removed.removeAll(allBefore);
        Set added = new HashSet(allBefore);
        added.removeAll(allAfter);
        if (toSelect.isEmpty()) {
            toSelect = new HashSet(removed);
            // Fallback only when exactly one node appeared and exactly one disappeared, taken as a
            // rename; then the new node is selected.
            if (toSelect.size() != 1 || added.size() != 1) {
                toSelect.clear();
            }
        }

        if (toSelect.isEmpty() && this.selectionFilter == null && this.initialSelectionPending) {
            this.collectDefault(refNodes, toSelect);
        }

        Set selection = new HashSet(toSelect);
        // The first refresh with settings also picks the default ref and, with a filter, every ref
        // the filter marks selected; after that this block never runs again until settings are
        // cleared.
        if (this.settings != null && this.initialSelectionPending) {
            this.initialSelectionPending = false;
            this.collectDefault(refNodes, selection);
            if (this.selectionFilter != null) {
                Iterator flatIterator = NodeTreeView.flatten(this.treeViewer).iterator();

                while(flatIterator.hasNext()) {
                    ViewItem item = (ViewItem)flatIterator.next();
                    if (!(item instanceof RefNode)) {
                        continue;
                    }

                    RefNode ref = (RefNode)item;
                    SortedListEntry ref1 = ref.getRef();
                    if (this.selectionFilter.isSelected(ref1)) {
                        selection.add(ref);
                    }
                }
            }
        }

        // A single new ref with nothing gone, such as a freshly created one, is marked selected in
        // the filter if its branch allows selection.
        if (this.selectionFilter != null && removed.size() == 1 && added.isEmpty()) {
            ViewItem item = (ViewItem)removed.iterator().next();
            TreeNode parent = item.getParent();
            if (item instanceof RefNode && parent instanceof ItemList) {
                SortedListEntry ref = ((RefNode)item).getRef();
                RefTreeGroup branch = ((ItemList)parent).getBranch();
                if (!this.selectionFilter.isSelected(ref) && this.dataSource.canSelect(branch)) {
                    this.selectionFilter.setSelected(ref, true);
                    selection.add(item);
                }
            }
        }

        Set branches = new HashSet();
        Iterator itemIterator = selection.iterator();

        while(itemIterator.hasNext()) {
            ViewItem item = (ViewItem)itemIterator.next();
            if (item instanceof RefNode) {
                branches.add((ItemList)((RefNode)item).getParent());
            }
        }

        // With no ref selected, fall back to the first branch so the tree always has a selection
        // while it has entries.
        if (branches.isEmpty()) {
            List entries = this.sortedModel.getEntries();
            if (entries.size() >= 1) {
                branches.add(entries.get(0));
            }
        }

        itemIterator = branches.iterator();

        while(itemIterator.hasNext()) {
            ViewItem item = (ViewItem)itemIterator.next();
            this.treeViewer.select(item);
        }

        if (toSelect.size() > 0) {
            this.treeViewer.selectItems(toSelect);
        }

        if (this.settings == null) {
            // Clearing settings re-arms the initial selection for the next settings object.
            this.initialSelectionPending = true;
        }

        this.listeners.fire(this);
    }

    /**
     * Adds at most one default ref; which one depends on HashSet order when several are default.
     */
    private void collectDefault(Set refNodes, Collection out) {
        Iterator iterator = refNodes.iterator();

        while(iterator.hasNext()) {
            RefNode refNode = (RefNode)iterator.next();
            if (refNode.getRef().isDefault()) {
                out.add(refNode);
                break;
            }
        }

    }

    private Comparator comparatorFor(RefTreeGroup branch) {
        // Branches for which matchesSorting(refSorting) holds get ReverseComparator, the rest
        // SortKeyComparator.
        return branch.matchesSorting(this.refSorting) ? new ReverseComparator(this) : new SortKeyComparator(this);
    }
}
