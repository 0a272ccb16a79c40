package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Filterable list of commits with their branches and tags.
 *
 */
public final class CommitFilterView extends FilterableListView implements Supplier {
  private final ListenerList listeners;

  private final SettingsProvider repo;
  final ColumnSettings selectedRefs;
  private final ColumnSettings defaultSelection;
  private final boolean expandAll;
  private final boolean showLocation;
  /** Whether only one row at a time can be selected; otherwise several, e.g. two to compare. */
  private boolean singleSelection;
  private final List refs;

  LineageMap refSource;

  private ColumnTable table;
  private GraphColumn graphColumn;
  /** The scheme the graph column was built with, before any other scheme was installed. */
  private GraphColorScheme baseScheme;
  private Menu contextMenu;
  /** The path the log is filtered by; the root path stands for the whole repository. */
  private VfsPath path = VfsPath.ROOT;
  /** The commit selected when the rows arrive and nothing else is. */
  @Nullable
  private CommitId defaultRef;
  private final List selectionListeners = new ArrayList();
  private final List refreshListeners = new ArrayList();

  public CommitFilterView(@NotNull FilterState state,
                          @NotNull SettingsProvider repo,
                          @NotNull ColumnSettings selectedRefs,
                          @NotNull ColumnSettings defaultSelection,
                          boolean expandAll,
                          boolean showLocation) {
    super(state);
    listeners = new ListenerList();
    refs = new ArrayList();

    this.repo = repo;
    this.selectedRefs = selectedRefs;
    this.defaultSelection = defaultSelection;
    this.expandAll = expandAll;
    this.showLocation = showLocation;
  }

  /**
   * Enabled fields are OR-ed together, so one matching field is enough.
   */
  protected boolean matchesFilter(@NotNull CommitNode row,
                                  @NotNull StringMatcher matcher,
                                  @NotNull FilterState state) {
    if (state.isEnabled("ref")) {
      if (matchesRef(row, matcher)) {
        return true;
      }
    }
    // Rows without commit data can match only by their branches and tags, because that check runs
    // first.
    LogEntry commitData = row.commit();
    if (commitData == null) {
      return false;
    }
    if (state.isEnabled("author")) {
      if (matchesPerson(commitData.getAuthorName(), commitData.getAuthorEmail(), matcher)) {
        return true;
      }
    }
    if (state.isEnabled("committer")) {
      if (matchesPerson(commitData.getCommitterName(), commitData.getCommitterEmail(), matcher)) {
        return true;
      }
    }
    if (state.isEnabled("message")) {
      if (FilterPanel.matches(commitData.getMessage(), matcher)) {
        return true;
      }
    }
    if (state.isEnabled("id")) {
      if (FilterPanel.matches(commitData.getId().getHash(), matcher)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public LineageMap getRefSource() {
    // Fails until setRefSource has been called with a non-null map.
    LineageMap result = this.refSource;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  @Override
  protected void addFilterOptions(@NotNull FilterPanel panel,
                                  @NotNull FilterState state) {
    panel.addItem(new FilterItem("Author", "author", true, state, panel));
    panel.addItem(new FilterItem("Committer", "committer", true, state, panel));
    panel.addItem(new FilterItem("Message", "message", true, state, panel));
    panel.addItem(new FilterItem("Branches and Tags", "ref", true, state, panel));
    panel.addItem(new FilterItem("ID", "id", true, state, panel));
  }

  /**
   * Linear scan that returns the first row whose hash equals id, or null.
   */
  public CommitNode findRefRow(String id) {
    for (CommitNode node : (List<CommitNode>) getItems()) {
      LogEntry commitData =  node.commit();
      if (commitData != null && Equality.areEqual(commitData.getId().getHash(), id)) {
        return node;
      }
    }
    return null;
  }

  public void setRefSource(LineageMap refSource) {
    this.refSource = refSource;
  }

  public List getRefs() {
    return Collections.unmodifiableList(refs);
  }

  /**
   * An equal list is ignored so listeners fire only on a real change; the list is copied, not
   * kept.
   */
  public void setRefs(List refs0) {
    if (Equality.areEqual(refs0, refs)) {
      return;
    }
    refs.clear();
    refs.addAll(refs0);
    listeners.fire(refs);
  }

  public boolean isExpandAll() {
    return expandAll;
  }

  public Control buildPanel(@NotNull ClosableView view,
                            @NotNull TableActionHandler handler,
                            Composite parent) {
    CommitInfoProvider commitInfoProvider = new CommitInfoProvider(this);
    CommitRefProvider refEntryProvider = new CommitRefProvider(this);
    GraphColors factory = new GraphColors();
    GraphColumn graphColumn = new GraphColumn(refEntryProvider, new DefaultGraphColorScheme(factory), factory);

    ColumnTable table = new ColumnTable(false, parent);
    if (!singleSelection) {
      table.enableMultiSelect();
    }
    buildPanelColumns(table, graphColumn, refEntryProvider, commitInfoProvider, view, handler);
    return table.getControl();
  }

  private void buildPanelColumns(ColumnTable table,
                                 GraphColumn graphColumn,
                                 CommitRefProvider refEntryProvider,
                                 CommitInfoProvider commitInfoProvider,
                                 ClosableView view,
                                 TableActionHandler handler) {
    initTable(table, graphColumn);
    table.setHeaderVisible(false);
    table.addColumn(graphColumn);
    CommitColumnModel commitColumnModel = new CommitColumnModel(table, repo,
                                                                          CommitColumns.messageTitle(), commitInfoProvider);
    commitColumnModel.addMainColumns(false);
    if (showLocation) {
      table.addColumn(new LocationColumn());
    }
    commitColumnModel.addDetailColumns(expandAll);

    table.setSortEnabled(true);

    updateFilterState();

    graphColumn.install(table);
    table.applyLayout();

    table.setModel(new CommitTreeModel(commitInfoProvider));
    GraphColumn.installRefresh(table);
    GraphColumn.attachTooltip(table, refEntryProvider,
                               "A list of all branches and tags can be found in the Details tool window.");
    TableActions.attach(table, handler);
    // The default selection is applied only when nothing is selected yet, so a saved selection
    // survives.
    if (selectedRefs.getVisibleColumnNames().isEmpty()) {
      selectedRefs.copyFrom(defaultSelection);
    }
    // Restored after the model is set so the rows exist to select.
    table.restoreSelection(selectedRefs);
    table.getControl().addDisposeListener(
             // Saves the selection when the table is disposed.
      new TableDisposeListener(this, table));
             // Refreshes the table when the graph column changes.
    graphColumn.addListener(new ColorSchemeRepaintListener(this, table));
    table.setOwner(view);
    table.addCloseListener(new CloseListener(this, view));
  }

  /**
   * Builds the graph of the log window into the parent, for the log of the path, with the commit
   * selected once its row arrives and nothing else is selected. The graph is a panel of the
   * window, not a dialog: Escape does not close it and Enter opens nothing.
   */
  public Control init(@NotNull VfsPath path, @Nullable CommitId defaultRef, Composite parent) {
    if (path == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.path = path;
    this.defaultRef = defaultRef;
    Control table = buildPanel(() -> { }, rows -> { }, parent);
    // A fixed preferred size, as the graph view's table has: the window's layout then measures the
    // graph row alike however many commits it lists, and the sizes it keeps come back.
    LayoutUtils.setPreferredSize(table, new Point(200, 200));
    return table;
  }

  public void addListener(@NotNull ValueListener listener) {
    listeners.addListener(listener);
  }

  /**
   * Remembers the table and graph column, so the selection, menu and color scheme reach them.
   */
  @Override
  protected void initTable(@NotNull ColumnTable table, @NotNull GraphColumn graphColumn) {
    super.initTable(table, graphColumn);
    this.table = table;
    this.graphColumn = graphColumn;
    this.baseScheme = graphColumn.getColorScheme();
    for (Object listener : selectionListeners) {
      table.addSelectionListener((TableChangeListener) listener);
    }
    if (contextMenu != null) {
      table.setContextMenu(contextMenu);
    }
  }

  /**
   * Called whenever the selected rows change.
   */
  public void addListener(@NotNull TableChangeListener listener) {
    selectionListeners.add(listener);
    if (table != null) {
      table.addSelectionListener(listener);
    }
  }

  /**
   * Lets only one row at a time be selected in the panel built next.
   */
  public void setSingleSelection(boolean singleSelection) {
    this.singleSelection = singleSelection;
  }

  /**
   * The commit selected when the rows arrive and nothing else is.
   */
  public void setDefaultRef(@Nullable CommitId defaultRef) {
    this.defaultRef = defaultRef;
  }

  /**
   * Called whenever the selected commits change, as {@link #addListener(TableChangeListener)}.
   */
  public void addChangeListener(@NotNull TableChangeListener listener) {
    addListener(listener);
  }

  /**
   * Called after the rows were set or filtered again.
   */
  public void addRefreshListener(@NotNull RefreshListener listener) {
    refreshListeners.add(listener);
  }

  private void fireRefresh() {
    for (Object listener : new ArrayList(refreshListeners)) {
      ((RefreshListener) listener).onRefresh();
    }
  }

  /**
   * Whether the view is showing, so that loading rows into it makes sense.
   */
  public boolean isRepoAvailable() {
    return table != null && !table.isDisposed();
  }

  /**
   * All commit rows (CommitNode), whether the filter shows them or not.
   */
  @NotNull
  public List getNodes() {
    return getItems();
  }

  public void setNodes(@NotNull List nodes) {
    // The rows are built anew: the commits selected before stay selected where they still stand.
    List ids = new ArrayList();
    for (CommitNode node : (List<CommitNode>) getSelectedNodes()) {
      if (node.commit() != null) {
        ids.add(node.commit().getId().getHash());
      }
    }
    setItems(nodes);
    List rows = new ArrayList();
    for (Object id : ids) {
      CommitNode row = findRefRow((String) id);
      if (row != null) {
        rows.add(row);
      }
    }
    CommitNode defaultRow = defaultRef != null ? findRefRow(defaultRef.getHash()) : null;
    if (rows.isEmpty() && defaultRow != null) {
      rows.add(defaultRow);
    }
    if (!rows.isEmpty() && isRepoAvailable() && getSelectedNodes().isEmpty()) {
      table.setSelectedElements(rows);
    }
    fireRefresh();
  }

  /**
   * Filters and shows the rows again.
   */
  public void refresh() {
    updateFilterState();
    fireRefresh();
  }

  /**
   * Repaints the rows, e.g. after the refs or the color scheme changed.
   */
  public void refreshTree() {
    if (isRepoAvailable()) {
      table.getControl().redraw();
    }
  }

  public void reload() {
    refresh();
  }

  /**
   * The selected rows (CommitNode), in table order.
   */
  @NotNull
  public List getSelectedNodes() {
    return table != null && !table.isDisposed() ? table.getSelectedElements() : Collections.emptyList();
  }

  @NotNull
  public List getSelection() {
    return getSelectedNodes();
  }

  @NotNull
  public List getSelectedCommits() {
    return getSelectedNodes();
  }

  @NotNull
  public List getSelectedRefs() {
    return getSelectedNodes();
  }

  /**
   * The single selected row, or null for none or several.
   */
  @Nullable
  public CommitNode getSelectedRef() {
    List selected = getSelectedNodes();
    return selected.size() == 1 ? (CommitNode) selected.get(0) : null;
  }

  public void selectNode(@NotNull CommitNode node) {
    select(node);
  }

  @Nullable
  public Control getFocusControl() {
    return table != null ? table.getFocusControl() : null;
  }

  public void setContextMenu(@NotNull Menu menu) {
    this.contextMenu = menu;
    if (table != null) {
      table.setContextMenu(menu);
    }
  }

  /**
   * The scheme the graph was first built with; other schemes, such as the merged-commit filter,
   * wrap it.
   */
  @NotNull
  public GraphColorScheme getBaseScheme() {
    return Guard.requireNonNull(baseScheme);
  }

  /**
   * The scheme the graph is drawn with now.
   */
  @NotNull
  public GraphColorScheme expandAll() {
    return graphColumn != null ? graphColumn.getColorScheme() : getBaseScheme();
  }

  /**
   * Draws the graph with the scheme and tells the listeners; the same scheme again changes nothing.
   */
  public void setColorScheme(@NotNull GraphColorScheme scheme) {
    if (graphColumn == null || graphColumn.getColorScheme() == scheme) {
      return;
    }
    graphColumn.setColorScheme(scheme);
    refreshTree();
    listeners.fire(scheme);
  }

  /**
   * The header above the graph: the path the log is filtered by, unless it shows the whole
   * repository, and the ids of the commits the graph is filtered by.
   */
  @NotNull
  public CommitIndicator getHeader() {
    return parent -> {
      Label label = new Label(parent, SWT.NONE);
      StringBuilder text = new StringBuilder(path.isRoot() ? "" : path.getPath());
      for (Object ref : refs) {
        text.append(text.length() == 0 ? "" : ", ").append(ref instanceof CommitId ? CommitIds.abbreviate((CommitId) ref) : String.valueOf(ref));
      }
      label.setText(text.toString());
      return label;
    };
  }

  private static boolean matchesRef(@NotNull CommitNode row,
                                    @NotNull StringMatcher matcher) {
    for (RefListEntry ref : (List<RefListEntry>) row.getParentIds()) {
      if (matcher.matches(ref.getName()) ||
                 matcher.matches(ref.getFullName())) {
        return true;
      }
    }
    return false;
  }

  private static boolean matchesPerson(String name,
                                       String email,
                                       @NotNull StringMatcher matcher) {
    return FilterPanel.matches(name, matcher) || FilterPanel.matches(email, matcher);
  }

  @NotNull
  static List buildRefEntries(@NotNull CommitNode row,
                              @NotNull LineageMap refMap) {
    // Sorts the commit's refs into groups and returns them concatenated in display order.
    List refs = row.nodeData().getChildren();
    if (refs.isEmpty()) {
      List result = Collections.emptyList();
      if (result != null) {
        return result;
      }
    } else {
      // Maps each ref to its entry so a branch's tracked parent can be found among this commit's
      // own refs.
      Map ownerMap = new HashMap();
      for (RefListEntry ref : (List<RefListEntry>) refs) {
        ownerMap.put(ref.getRef(), ref);
      }

      List remoteRefs = new ArrayList(5);
      List localRefsWithoutRemote = new ArrayList(5);
      List localRefsWithRemote = new ArrayList(5);
      List remoteRefsWithOwners = new ArrayList(5);
      List remoteRefsWithOwnersAndChildren = new ArrayList(5);
      List otherLocalRefs = new ArrayList(5);
      List headRefs = new ArrayList(5);
      List ownlessRemoteRefs = new ArrayList(5);
      for (RefListEntry ref : (List<RefListEntry>) refs) {
        if (ref.isBranch()) {
          NodeCacheView parent = refMap.getParent(ref.getRef());
          if (parent != null) {
            RefListEntry parentRef = (RefListEntry) ownerMap.get(parent);
            if (parentRef != null) {
              String suffixToRemove = ref.getFullName();
              String prefixToKeep = parent.getPath();
              String shortOwner2;
              // Strips the branch name from the parent path, e.g. path "origin/main" and name
              // "main" give owner "origin".
              if (prefixToKeep.endsWith("/" + suffixToRemove)) {
                shortOwner2 = prefixToKeep.substring(0, prefixToKeep.length() - suffixToRemove.length() - 1);
              } else {
                shortOwner2 = prefixToKeep;
              }
              localRefsWithRemote.add(new RefGroup(null, null, ref, suffixToRemove, parentRef, shortOwner2));
            } else {
              localRefsWithoutRemote.add(new RefGroup(null, null, ref, ref.getFullName(), null, null));
            }
          } else {
            remoteRefs.add(new RefGroup(ref, ref.getFullName()));
          }
        } else if (ref.isRemoteRef()) {
          remoteRefsWithOwners.add(ref);
        } else if (ref.isHead()) {
          headRefs.add(new RefGroup(ref, ref.getFullName()));
        } else if (ref.isRemote()) {
          remoteRefs.add(new RefGroup(ref, "HEAD"));
        } else {
          otherLocalRefs.add(new RefGroup(ref, ref.getFullName()));
        }
      }

      // Remote refs already paired with a local branch are dropped so they are not listed twice.
      for (Object localRefsWithRemote1 : localRefsWithRemote) {
        RefGroup group = (RefGroup) localRefsWithRemote1;
        remoteRefsWithOwners.remove(group.getThird());
      }

      // Remaining remote refs are split by whether the map records children for them.
      for (RefListEntry ref : (List<RefListEntry>) remoteRefsWithOwners) {
        if (!refMap.hasChildren(ref.getRef())) {
          ownlessRemoteRefs.add(new RefGroup(ref, ref.getFullName()));
        } else {
          remoteRefsWithOwnersAndChildren.add(new RefGroup(null, null, null, null, ref, ref.getFullName()));
        }
      }

      // Display order: remote, unpaired local, paired local, remotes with children, remotes
      // without, HEAD, other.
      List result = ListOps.concat(
                                    new List[]{remoteRefs, localRefsWithoutRemote, localRefsWithRemote, remoteRefsWithOwnersAndChildren, ownlessRemoteRefs, headRefs, otherLocalRefs});
      if (result != null) {
        return result;
      }
    }

    throw new IllegalStateException("@NotNull method must not return null");
  }

  @Override
  protected boolean matchesFilter(FilterableRow row,
                                  StringMatcher matcher,
                                  FilterState state) {
    return matchesFilter((CommitNode) row, matcher, state);
  }

  public LineageMap get() {
    return getRefSource();
  }
}
