package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Ties a tree viewer, a table viewer, a search bar and one toggle action per item filter together.
 * Most methods use the viewers without null checks, so createTreeViewer and setTableViewer must
 * run before them.
 */
public class ModelRoot {
    private static final LogSink LOG = LogManager.getLogSink("q.ui.treetable");
    /**
     * Shared by every adapter made through createAdapter.
     */
    private static SummaryCondition defaultPolicy = SummaryCondition.ALWAYS;
    final NameExtractor textFormatter;
    final List items;
    private final SummaryFactory searcher;
    private final TreeContentSource contentProvider;
    private final NameExtractor keyFormatter;
    private final BiMap filterMap; // value type is instance of ItemFilter
    private final ContentRenderer model;
    HiddenFilesBar filterPanel;
    private TreeHost treeViewer;
    private ColumnTable tableViewer;
    private RateLimiter refreshScheduler;
    private SearchTask searchBar;
    private boolean enabled;
    boolean suppressSelection;
    private boolean refreshing;
    boolean autoExpand;
    MatcherFactoryProvider nodeSource;
    ItemFilter selectedSource;
    private SetFilter matcher;
    private ExpandLevel sortMode;
    /**
     * These lists are refilled by applySearch and replaced by empty immutable lists when the root
     * is cleared.
     */
    List matchedItems;
    List unmatchedItems;
    ChangeSummary searchResult;

    public static ContentProvider createAdapter(ContentRenderer model) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            TreeNodeAdapter adapter = new TreeNodeAdapter(model, defaultPolicy);
            if (adapter == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return adapter;
            }
        }
    }

    public static ModelRoot create(
            ContentRenderer model,
            SummaryFactory searcher,
            TreeContentSource contentProvider,
            NameExtractor textFormatter,
            NameExtractor keyFormatter,
            List items
    ) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (searcher == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (contentProvider == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (textFormatter == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (keyFormatter == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (items == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else {
            return new ModelRoot(model, searcher, contentProvider, textFormatter, keyFormatter, items);
        }
    }

    private ModelRoot(
            ContentRenderer model,
            SummaryFactory searcher,
            TreeContentSource contentProvider,
            NameExtractor textFormatter,
            NameExtractor keyFormatter,
            List items
    ) {
        if (model == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (searcher == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (contentProvider == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (textFormatter == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (keyFormatter == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (items == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else {
            this.enabled = true;
            this.sortMode = ExpandLevel.DEFAULT;
            this.textFormatter = textFormatter;
            this.items = items;
            this.model = model;
            this.searcher = searcher;
            this.contentProvider = contentProvider;
            this.keyFormatter = keyFormatter;
            // Built once here, so the filter actions cover exactly the items given at
            // construction.
            this.filterMap = createFilterMap(this, items);
            this.matcher = new IdentitySetFilter();
            this.autoExpand = true;
        }
    }

    /**
     * The selected values are collected into a set, so duplicate values collapse. An empty
     * selection returns an immutable empty set that callers must not modify.
     */
    public Set getSelectedObjects() {
        List nodes = treeViewer.getSelectedNodes();
        if (nodes.isEmpty()) {
            return Collections.emptySet();
        }
        Set set = new HashSet<>(nodes.size());
        for (ValueNode node : (List<ValueNode>) nodes) {
            set.add(node.getValue());
        }
        return set;
    }

    public void setTableViewer(ColumnTable tableViewer) {
        if (tableViewer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.tableViewer = tableViewer;
        tableViewer.installSupport(new TreeTableTooltipProvider(this, false));
        tableViewer.addContextMenuListener();
    }

    public Control getTableControl() {
        return tableViewer.getFocusControl();
    }

    public Control createFilterBar(SearchFieldBase searchField, boolean decorated, Composite composite) {
        if (searchField == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (composite == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        Control control = searchField.createWithDecorations("File Filter", decorated, 200, composite);
        // tableViewer must already be set. searchBar has to exist before selectSource, because
        // selectSource calls searchBar.onChange.
        searchField.attachFocusHandler(tableViewer.getFocusControl());
        searchBar = new FilteringTask(this, searchField, tableViewer, new ForwardingListener(this));
        // items must not be empty; the first filter becomes the initial source.
        selectSource((ItemFilter) items.get(0));
        return control;
    }

    public Control createFilterPanel(Activatable activatable, Composite composite) {
        if (activatable == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (composite == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // searchBar stays null until createFilterBar has run.
        filterPanel = new HiddenFilesBar(tableViewer, searchBar, activatable, composite);
        return filterPanel.getControl();
    }

    public void clearSelection() {
        // Clearing goes through the same queued path as any other selection change, with force set
        // to true.
        setSelectedObject(null);
    }

    /**
     * The node of the root object that setRootObject set: the tree's input.
     */
    public final ValueNode getSelectedNode() {
        return (ValueNode) treeViewer.getRootNode();
    }

    public final Object getSelectedObject() {
        ValueNode node = getSelectedNode();
        if (node == null) {
            return null;
        }
        return node.getValue();
    }

    public final void setSortMode(ExpandLevel sortMode) {
        if (sortMode == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.sortMode = sortMode;
    }

    public final Object getFocusedObject() {
        ValueNode node = (ValueNode) treeViewer.getFocusedNode();
        if (node == null) {
            return null;
        } else {
            return node.getValue();
        }
    }

    public void setFilterCallback(SearchSettings settings) {
        searchBar.setSettings(settings);
    }

    public final UiAction getFocusedItem() {
        return searchBar.getAction();
    }

    /**
     * The renderer that builds the content views of the rows, for those who show them elsewhere.
     */
    public ContentRenderer getResultModel() {
        return model;
    }

    public void setMatcher(SetFilter matcher) {
        this.matcher = matcher;
    }

    public final void setFiltered(boolean filtered) {
        // The table state is taken before the search. If the search disabled the table while the
        // tree is still enabled with a selection, the tree is refreshed.
        boolean wasEnabled = tableViewer.isTableEnabled();
        applySearch(filtered, true);
        if (wasEnabled && !tableViewer.isTableEnabled() && treeViewer.isEnabled() &&
                treeViewer.hasSelection()) {
            treeViewer.refresh();
        }
        updateEnabledState();
    }

    public final void scheduleRefresh() {
        // Refreshes are throttled through the rate limiter rather than run immediately.
        refreshScheduler.throttle(new ModelRootRefreshTask(this));
    }

    public final void setSelectedObject(Object value) {
        setSelectedObject(value, true);
    }

    public final void setSelectedObject(Object value, boolean force) {
        setSelectedObject(value, force, autoExpand);
    }

    public final void setSelectedObject(Object value, boolean force, boolean notify) {
        // Must be called on the SWT thread. The change is queued, so the selection is not updated
        // when this returns.
        Fonts.checkSwtThread();
        refreshScheduler.submit(new DeferredUpdateTask(this, value, force, notify));
    }

    public Control createTreeViewer(boolean multiSelect, Point point, Composite composite) {
        treeViewer = TreeHost.create(composite, multiSelect, point, createAdapter(model));
        treeViewer.setMultiSelect(true);
        treeViewer.addChangeListener(new ChangeListenerGuard(this));
        treeViewer.initialize();
        // The scheduler exists only from here on. scheduleRefresh and setSelectedObject need
        // createTreeViewer to have run.
        refreshScheduler = new RateLimiter(500);
        return treeViewer.getControl();
    }

    public Control getTreeControl() {
        Control control = treeViewer.getControlWidget();
        if (control == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return control;
    }

    public void update() {
        treeViewer.refresh();
    }

    /**
     * The number of rows the table shows.
     */
    public int size() {
        return tableViewer.getRowCount();
    }

    /**
     * The rows the table shows, as a copy.
     */
    public List getItems() {
        return getTableItems();
    }

    /**
     * Lets the table show the given rows instead of its current ones.
     */
    public void replace(List rows) {
        tableViewer.setRows(rows);
    }

    /**
     * Brings both viewers up to date after their content changed.
     */
    public void flush() {
        treeViewer.refresh();
        tableViewer.updateElements(tableViewer.getRows());
    }

    public void setTreeMenu(Menu menu) {
        treeViewer.fillMenu(menu);
    }

    public void setTreeListener(SelectedItemsListener listener) {
        treeViewer.addSelectionListener(listener);
    }

    public void configureColumn(int column, NodeFilter filter) {
        TreeDragSource.install(treeViewer, column, filter);
    }

    public void configureTableColumn(int column, DragSource dragSource) {
        TableColumnConfigurator.configure(tableViewer, column, dragSource);
    }

    public void selectNode(ValueNode node) {
        // The parent is expanded so the node is visible. A null node only changes the selection.
        if (node != null) {
            treeViewer.expand((ValueNode) node.getParent());
        }
        treeViewer.setSelectedNode(node);
    }

    public void removeNode(ValueNode node) {
        treeViewer.remove(node);
    }

    public void expandNode(ValueNode node) {
        treeViewer.expand(node);
    }

    public int getTreeItemCount() {
        return treeViewer.getNodeCount();
    }

    /**
     * The number of nodes selected in the tree.
     */
    public int getDirCount() {
        return treeViewer.getSelectedNodes().size();
    }

    public void setTreeSorter(TreeDropHandler sorter) {
        TreeDropTarget.install(treeViewer, sorter);
    }

    public void expandSelected() {
        ValueNode node = (ValueNode) treeViewer.getSelectedNode();
        if (node == null) {
            return;
        }
        // Only fires a change event on the selected node; no expansion happens here.
        node.fireChanged();
    }

    public Control getTreeWidget() {
        return treeViewer.getControl();
    }

    public void collapseNode(ValueNode node) {
        treeViewer.collapse(node);
    }

    public boolean hasSelection() {
        return treeViewer.hasSelection();
    }

    public boolean isNodeExpanded(ValueNode node) {
        return treeViewer.isExpanded(node);
    }

    public List getTableItems() {
        return new ArrayList<>(tableViewer.getRows());
    }

    public void addTableFilter(ColumnSettings state) {
        if (state == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        tableViewer.restoreColumnLayout(state);
    }

    public void removeTableFilter(ColumnSettings state) {
        if (state == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        tableViewer.saveColumnLayout(state);
    }

    public void addTableItem(UiAction action) {
        if (action == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        tableViewer.bindEnterAction(action);
    }

    public void addItemShortcut(UiAction action) {
        if (action == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The same keystroke is bound in both viewers, so the shortcut works whichever one has
        // focus.
        KeyStroke keyStroke = KeyStroke.getInstance(KeyModifiers.modifierMask);
        treeViewer.bindAction(action, keyStroke);
        tableViewer.bindAction(action, keyStroke);
    }

    public void addTableListener(TableChangeListener listener) {
        tableViewer.addSelectionListener(listener);
    }

    public List getSelectedItems() {
        return new ArrayList<>(tableViewer.getSelectedRows());
    }

    public void setSelectedItems(Collection collection) {
        tableViewer.selectElements(collection);
    }

    public void resetTable() {
        tableViewer.focus();
    }

    public int getTableRowCount() {
        return tableViewer.getRowCount();
    }

    public SortSelection getTableModel() {
        SortSelection selection = tableViewer.getColumnVisibility();
        if (selection == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return selection;
    }

    public int getTableSize() {
        return tableViewer.getSelectedCount();
    }

    public List getTableItemsList() {
        List elements = tableViewer.getSelectedElements();
        if (elements == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return elements;
    }

    public int getTableSelectionSize() {
        return tableViewer.getSelectedCount();
    }

    public void removeTableItem(Object value) {
        tableViewer.toggleSelection(value);
    }

    public void setTableMenu(Menu menu) {
        tableViewer.setContextMenu(menu);
    }

    public Object getFirstTableItem() {
        Fonts.noOp();
        List elements = tableViewer.getSelectedElements();
        // Returns the first selected element, or null when nothing is selected.
        return elements.size() > 0 ? elements.get(0) : null;
    }

    public boolean isDisposed() {
        // Returns true as soon as either control is disposed.
        return treeViewer.getControl().isDisposed() || tableViewer.getControl().isDisposed();
    }

    public void addTreeSelectionListener(TreeObserver listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        treeViewer.addStateListener(listener);
    }

    public void removeTreeSelectionListener(TreeObserver listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        treeViewer.removeStateListener(listener);
    }

    final void setRootObject(Object value, boolean refilter, boolean autoExpand) {
        this.autoExpand = autoExpand;
        // An existing root node only has its value replaced. A new node is created and set as
        // input only when there is none.
        if (value != null) {
            ValueNode root = getSelectedNode();
            if (root != null) {
                root.setValue(value);
            } else {
                root = new ValueNode(value);
                treeViewer.setInput(root);
            }
            treeViewer.setAutoExpand(autoExpand);
            // Captured before the merge so that reselectNode can restore the selection afterwards.
            List path = collectSelectedObjects();
            RefTreeModel refModel = new RefTreeModel(contentProvider, keyFormatter);
            TreeSynchronizer.merge(treeViewer, refModel, sortMode);
            reselectNode(path);
            root.fireChanged();
            for (ValueNode child : (List<ValueNode>) root.getChildren()) {
                child.fireChanged();
            }
            // With no node selected, the root is selected, and the table follows it; the refreshing
            // flag makes updateEnabledState return early during selectInput. The finally block
            // resets the flag even if selectInput throws.
            if (treeViewer.getSelectedNodes().isEmpty()) {
                refreshing = true;
                try {
                    treeViewer.selectInput();
                } finally {
                    refreshing = false;
                }
            } else {
                applySearch(refilter, true);
            }
        } else {
            // Clearing the root also empties both match lists, so the search bar sees no matches.
            treeViewer.setAutoExpand(false);
            treeViewer.setInput(null);
            matchedItems = Collections.emptyList();
            unmatchedItems = Collections.emptyList();
            searchBar.onChange();
        }
        updateEnabledState();
    }

    void addItems(MenuBuilder menu, List items) {
        // With fewer than two filters there is no choice to offer, so the menu is not touched.
        if (items.size() <= 1) {
            return;
        }
        menu.refreshDirty();
        for (ItemFilter filter : (List<ItemFilter>) items) {
            menu.addDefault((UiAction) filterMap.getKeyForValue(filter));
        }
    }

    private void updateEnabledState() {
        Fonts.checkSwtThread();
        if (refreshing) {
            return;
        }
        // Enabled only while the flag is on and a node is selected.
        boolean state = enabled && getSelectedNode() != null;
        // Skips only when both viewers already agree; the search bar's state is not compared.
        if (treeViewer.isEnabled() == state && tableViewer.isTableEnabled() == state) {
            LOG.debug("ignored");
            return;
        }
        treeViewer.setEnabled(state);
        tableViewer.setEnabled(state);
        searchBar.setEnabled(state);
    }

    private void reselectNode(List values) {
        if (values == null) {
            return;
        }
        // Walks the saved path from its deepest value toward the root and selects the deepest
        // value still present. Nothing changes if that value is already focused.
        int index = values.size() - 1;
        while (index >= 0) {
            Object value = values.get(index);
            ValueNode node = findNode(value);
            if (node == null) {
                index--;
                continue;
            }
            if (getFocusedObject() == value) {
                return;
            }
            treeViewer.setSelectedNode(node);
            return;
        }
    }

    private ValueNode findNode(Object value) {
        // Requires a selected node. Matching uses identity (==), not equals, so an equal but
        // distinct value is not found.
        ValueNode root = Guard.requireNonNull(getSelectedNode());
        Iterator iterator = new TreeNodeIterator(root);
        while (iterator.hasNext()) {
            ValueNode node = (ValueNode) iterator.next();
            if (node.getValue() == value) {
                return node;
            }
        }
        return null;
    }

    private void applySearch(boolean refilter, boolean updateSelection) {
        Fonts.noOp();
        // Updates stay suspended only for the search. The finally block resumes them even if
        // createSummary throws, and reselection runs after resuming.
        tableViewer.suspendUpdates();
        HashSet toReselect = null;
        try {
            matchedItems = new ArrayList<>();
            unmatchedItems = new ArrayList<>();
            searchResult = searcher.createSummary(getFocusedObject(), matchedItems, unmatchedItems);
            // The file filter searches every file, the shown ones too (FilteringTask skips those
            // twice), and the filter bar counts what the pattern hides of them all.
            unmatchedItems.addAll(0, matchedItems);
            // previous is taken before searchBar.onChange and current after it, so a selection
            // change made by onChange is detected.
            Set previous = new HashSet<>(tableViewer.getSelectedElements());
            searchBar.onChange();
            if (updateSelection) {
                HashSet current = new HashSet<>(tableViewer.getSelectedElements());
                Set filtered = new HashSet<>(
                    matcher.filter(ListOps.union(new Collection[]{matchedItems, unmatchedItems}), previous));
                // Example: previous {a,b}, the matcher keeps {a}, current {a}. The sizes differ,
                // so {a} is reselected and an event fired.
                if (filtered.size() != previous.size() || !filtered.equals(current)) {
                    toReselect = (HashSet) filtered;
                }
            }
        } finally {
            tableViewer.resumeUpdates();
        }
        if (toReselect != null) {
            tableViewer.selectElements(toReselect);
            tableViewer.fireSelectionEvent();
        }
    }

    void selectSource(ItemFilter source) {
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.selectedSource = source;
        // Only the action mapped to this source ends up checked; the comparison is by identity.
        for (UiAction action : (Set<UiAction>) filterMap.keySet()) {
            action.setChecked(filterMap.get(action) == source);
        }
        searchBar.onChange();
    }

    private List collectSelectedObjects() {
        List paths = treeViewer.getSelectedPaths();
        // Only a single selected path is recorded. Zero or several paths give null, so nothing is
        // reselected.
        if (paths.size() != 1) {
            return null;
        }
        NodePath path = (NodePath) paths.get(0);
        List values = new ArrayList<>();
        for (int index = 0; index < path.size(); index++) {
            values.add(((ValueNode) path.get(index)).getValue());
        }
        return values;
    }

    private static BiMap createFilterMap(ModelRoot owner, List items) {
        BiMap map = new BiMap();
        for (ItemFilter filter : (List<ItemFilter>) items) {
            // Every filter gets a fresh action as its key, so actions map one-to-one to filter
            // entries.
            UiAction action = new FilterRefreshTask(owner, filter);
            action.setText(filter.getName());
            action.setEnabled(true);
            action.setVisible(true);
            map.put(action, filter);
        }
        return map;
    }
}
