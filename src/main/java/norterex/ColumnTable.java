package norterex;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

public final class ColumnTable
{
  static final LogSink log = LogManager.getLogSink("q.tableViewer");
  /**
   * The same sink under the name the content providers use.
   */
  static final LogSink LOGGER = log;

  // Table.setFocusIndex is not public, so it is invoked via reflection
  private static Method setFocusIndexMethod;

  public static void resetTimer()
  {
    lastUpdateTime = System.currentTimeMillis();
  }

  static {
    // On other platforms the method stays null and applyFocusIndex does nothing. A failed lookup
    // is logged and has the same effect.
    if (Platform.isWindows())
      try {
        setFocusIndexMethod = Table.class.getDeclaredMethod("setFocusIndex", int.class);
        setFocusIndexMethod.setAccessible(true);
      }
      catch (NoSuchMethodException e) {
        log.error(e.getMessage(), e);
      }
  }

  final SelectionModel selectionModel = new SelectionModel();
  private final List enabledListeners = new ArrayList();
  private final List changeListeners = new ArrayList();
  final List dataListeners = new ArrayList();
  private final List refreshListeners = new ArrayList();
  private final List selectionListeners = new ArrayList();
  private final Composite parent;
  private boolean sortable;
  final SortSelection columnVisibility = new SortSelection(this);

  final Set highlighted = new HashSet();
  TableDecorator decorator;
  boolean virtual;
  private boolean multiSelect;
  private boolean singleColumn;
  TableViewer viewer;

  private Comparator sortComparator;
  TableSorter columnSorter;
  boolean autoPack = true;

  private boolean movable = true;
  private boolean resizable = true;
  int scrollOffset;

  private int suspendDepth;
  Menu contextMenu;
  Menu headerMenu;

  Point lastPoint;

  CursorSetter placeholder;
  private int redrawLockCount;
  // Set before create() and applied there: header and grid lines, a check box per row, and the
  // sort order to start with.
  private boolean headerVisible = true;
  private boolean linesVisible;
  private boolean checkboxes;
  private TableSortState[] initialSort;
  private final List dismissListeners = new ArrayList();
  private final List closeListeners = new ArrayList();
  private ClosableView owner;
  private boolean closeKeyInstalled;
  private static long lastUpdateTime;
  int timerCount;

  public ColumnTable(boolean sortable, @NotNull Composite parent)
  {
    this.sortable = sortable;
    this.parent = parent;
  }

  public boolean isSortable()
  {
    return sortable;
  }

  public void setVirtual(boolean virtual)
  {
    this.virtual = virtual;
  }

  public int getRowCount()
  {
    return viewer.getTable().getItemCount();
  }

  public List getRows()
  {
    List input = (List)viewer.getInput();
    if (input == null)
      return Collections.emptyList();
    return Collections.unmodifiableList(input);
  }

  public List getSortedRows()
  {
    Collection input = (Collection)viewer.getInput();
    ArrayList list = input != null ? new ArrayList(input) : new ArrayList();
    if (columnSorter != null)
      Collections.sort(list, columnSorter.getComparator());
    return Collections.unmodifiableList(list);
  }

  public void setRows(@NotNull List rows)
  {
    setRows(rows, false, false);
  }

  public void setRows(@NotNull List rows, boolean force, boolean keepScroll)
  {
    setRows(rows, Collections.emptySet(), force, keepScroll);
  }

  /**
   * Sorts a copy of the rows, so the caller's list is never reordered. The highlight set is
   * replaced on every call, even when the rows turn out unchanged.
   */
  public void setRows(@NotNull List rows, Set highlight, boolean force, boolean keepScroll)
  {
    List sorted = new ArrayList(rows);
    highlighted.clear();
    highlighted.addAll(highlight);

    if ((sortComparator != null) && (sorted.size() > 0))
      try {
        Collections.sort(sorted, sortComparator);
      }
      catch (IllegalArgumentException e) {
        log.error("error sorting " + sorted.size() + " rows by " + columnSorter.toString(), e);
      }
    List current = getRows();
    // With force false and equal rows nothing happens: no change listeners run and no selection
    // event is fired.
    if ((!force) && (sorted.equals(current)))
      return;

    List selected = getSelectedElements();
    int topOffset = -1;
    // Keeps the first selected row at the same distance from the top. Example: old index 30, top
    // index 25 gives offset 5. A new index of 12 then gives top index 7. A new index of 3 would
    // give -2, so the scroll position is left alone.
    if ((keepScroll) && (!selected.isEmpty())) {
      int topIndex = viewer.getTable().getTopIndex();
      int oldIndex = current.indexOf(selected.get(0));
      // The first selected element must be one of the current rows.
      Guard.require(oldIndex >= 0);
      int offset = oldIndex - topIndex;

      int newIndex = sorted.indexOf(selected.get(0));
      if (newIndex >= 0) {
        topOffset = newIndex - offset;
      }
    }

    // Raising the depth silences notifySelectionListeners while the input and selection are
    // replaced. The finally block restores it even if setInput throws.
    this.suspendDepth += 1;
    try {
      this.viewer.setInput(sorted);
      this.viewer.setItemCount(sorted.size());

      if (this.autoPack) {
        packColumns();
      }
      else if (sorted.size() > 0) {
        // Skipped for an empty list, where fitting would pack columns to header width and store
        // those widths.
        fitColumnWidths();
      }

      if (topOffset >= 0) {
        this.viewer.getTable().setTopIndex(topOffset);
        selectElements(selected);
      }
      else
      {
        selectElements(selected);
      }
    }
    finally {
      this.suspendDepth -= 1;
    }

    // Change listeners always run after a real update. A selection event fires only when the
    // selected elements differ, for example when a selected row disappeared.
    notifyChangeListeners();
    if (!Equality.isEqual(selected, getSelectedElements()))
      fireSelectionEvent();
  }

  public Control getControl()
  {
    return this.viewer.getTable();
  }

  public Control getFocusControl()
  {
    return this.viewer.getTable();
  }

  public Control getViewControl()
  {
    return this.viewer.getTable();
  }

  public int getSelectedCount()
  {
    ISelection selection = this.viewer.getSelection();
    if ((selection instanceof IStructuredSelection)) {
      return ((IStructuredSelection)selection).size();
    }
    return 0;
  }

  public int[] getSelectedIndices()
  {
    return this.viewer.getTable().getSelectionIndices();
  }

  public int getSelectedIndex()
  {
    return this.viewer.getTable().getSelectionIndex();
  }

  /**
   * Returns the lowest selected index, whatever order SWT reports them in, or -1 when nothing is
   * selected.
   */
  public int getFirstSelectedIndex()
  {
    int[] selectionIndices = this.viewer.getTable().getSelectionIndices();
    int i = -1;
    for (int index : selectionIndices) {
      if (i < 0) {
        i = index;
      }
      else {
        i = Math.min(i, index);
      }
    }
    return i;
  }

  /**
   * Null when nothing is selected or when more than one element is.
   */
  public Object getSingleSelection()
  {
    ISelection selection = this.viewer.getSelection();
    if ((selection instanceof IStructuredSelection)) {
      IStructuredSelection structuredSelection = (IStructuredSelection)selection;
      if (structuredSelection.size() == 1) {
        return structuredSelection.getFirstElement();
      }
    }
    return null;
  }

  public List getSelectedElements()
  {
    ISelection selection = this.viewer.getSelection();
    if ((selection instanceof IStructuredSelection)) {
      return Collections.unmodifiableList(((IStructuredSelection)selection).toList());
    }
    return Collections.emptyList();
  }

  public void addColumn(@NotNull ColumnSpec column)
  {
    addColumn(column, true);
  }

  /**
   * Columns and the setters below only take effect in create(), so they must be called before it;
   * the guard rejects later calls.
   */
  public void addColumn(@NotNull ColumnSpec column, boolean visible)
  {
    Guard.require(this.viewer == null);
    this.selectionModel.addItem(column, visible);
  }

  public void setAutoPack(boolean autoPack)
  {
    Guard.require(this.viewer == null);
    this.autoPack = autoPack;
  }

  public void enableMultiSelect()
  {
    Guard.require(this.viewer == null);
    this.multiSelect = true;
  }

  public void setSingleColumn()
  {
    Guard.require(this.viewer == null);
    this.singleColumn = true;
  }

  public void setMovable(boolean movable)
  {
    Guard.require(this.viewer == null);
    this.movable = movable;
  }

  public void setResizable(boolean resizable)
  {
    Guard.require(this.viewer == null);
    this.resizable = resizable;
  }

  public void setPlaceholder(CursorSetter placeholder)
  {
    Guard.require(this.viewer == null);
    this.placeholder = placeholder;
  }

  public boolean isTableEnabled()
  {
    return this.viewer.getTable().isEnabled();
  }

  public void setEnabled(boolean enabled)
  {
    Table table = this.viewer.getTable();
    if (table.isEnabled() == enabled) {
      return;
    }
    table.setEnabled(enabled);

    for (EnabledListener listener : (List<EnabledListener>)this.enabledListeners)
      listener.enabledChanged();
  }

  @NotNull
  public SortSelection getColumnVisibility()
  {
    SortSelection columnVisibility = this.columnVisibility;
    if (columnVisibility == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return columnVisibility;
  }

  /**
   * May run only once. setPreferredSize, setSize and setSizeByRows call it themselves, so they
   * replace an explicit call.
   */
  public void create()
  {
    Guard.require(this.viewer == null);

    // full selection with both scroll bars
    int style = SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
    // The parent can drop the extra style bit by storing Boolean.FALSE under this data key; null
    // or any other value keeps it.
    if (this.parent.getData("miratra.border") != Boolean.FALSE) {
      style |= SWT.BORDER;
    }
    if (this.virtual) {
      style |= SWT.VIRTUAL;
    }
    if (this.checkboxes) {
      style |= SWT.CHECK;
    }
    int selectionStyle = this.multiSelect ? SWT.MULTI : SWT.SINGLE;
    Table table = new Table(this.parent, style | selectionStyle);

    if (Platform.isMac()) {
      enableAlternatingRows(table);
    }

    this.viewer = new TableViewer(table);
    this.viewer.getTable().setHeaderVisible(this.headerVisible);
    this.viewer.getTable().setLinesVisible(this.linesVisible);

    if (this.placeholder == null) {
      this.placeholder = new ControlCursor(table);
    }

    AbstractTableContentProvider contentProvider = this.virtual ? new LazyRowProvider(this.viewer) : new SortedContentProvider();
    this.viewer.setContentProvider(contentProvider);
    // The same row comparator is given to the content provider and used by setRows, so both sort
    // alike.
    if (this.sortable) {
      this.columnSorter = new TableSorter(this.viewer.getTable(), new TableResorter(this, contentProvider));
      Comparator comparator = this.columnSorter.getComparator();
      this.sortComparator = new RowComparator(this, comparator);
      contentProvider.setComparator(this.sortComparator);
    }

    boolean first = true;
    for (ColumnSpec definition : (Collection<ColumnSpec>)this.selectionModel.getItems()) {
      if (!this.selectionModel.getState(definition).isChecked())
        continue;
      TableViewerColumn column = createColumn(definition);
      // The first shown column must be one whose isSortable() is false, since createColumn gives
      // sortable columns the other alignment.
      if (first) {
        Guard.require(column.getColumn().getAlignment() == SWT.LEFT);
        first = false;
      }
    }

    // Tooltip listeners are installed once if any column, shown or hidden, is a PointFormatter.
    for (ColumnSpec column : (Collection<ColumnSpec>)this.selectionModel.getItems()) {
      if ((column instanceof PointFormatter)) {
        installInteractionListeners();
        break;
      }
    }

    // Single-column mode needs exactly one column, all checked. It gets no packing and no header
    // menu.
    if (this.singleColumn) {
      Guard.require(this.selectionModel.size() == 1);
      Guard.require(this.selectionModel.countUnchecked() == 0);
      lockFirstColumn();
    }
    else
    {
      packColumns();
      this.headerMenu = new Menu(this.viewer.getTable().getShell(), 8);
    }

    // Every TableAwareColumn is attached, including unchecked ones.
    for (ColumnSpec column : (Collection<ColumnSpec>)this.selectionModel.getItems()) {
      if ((column instanceof TableAwareColumn))
        ((TableAwareColumn)column).attachTo(this.viewer.getTable());
    }

    installTableListeners(table);

    bindAction(new SelectAllAction(this), KeyStroke.getInstance(SWT.MOD1, 65));
    bindAction(new CopySelectionAction(this), KeyStroke.getInstance(SWT.MOD1, 67));

    if ((Platform.isWindows()) && (!Platform.isWindowsXp()))
    {
      table.addListener(SWT.MeasureItem, new MeasureItemListener(this));
    }

    this.viewer.addSelectionChangedListener(new ViewerSelectionListener(this));

    if (this.checkboxes) {
      // A click on a check box changes the checked rows, which change listeners follow.
      table.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          if (event.detail == SWT.CHECK)
            notifyChangeListeners();
        }
      });
    }
    if ((this.initialSort != null) && (this.columnSorter != null)) {
      applyColumnStates(Arrays.asList(this.initialSort), false);
    }
  }

  void notifyRefresh()
  {
    for (RefreshListener listener : (List<RefreshListener>)this.refreshListeners)
      listener.onRefresh();
  }

  public void setSize(@NotNull Point size)
  {
    setPreferredSize(size, size);
  }

  public void setPreferredSize(@NotNull Point preferredSize)
  {
    setPreferredSize(preferredSize, preferredSize);
  }

  public void setPreferredSize(@NotNull Point size, @NotNull Point preferredSize)
  {
    create();
    LayoutUtils.setPreferredSize(this.viewer.getTable(), preferredSize);
    Fonts.noOp();
  }

  public void setSizeByRows(int minRowCount, int maxRowCount, int minWidth, int maxWidth)
  {
    create();
    Table table = this.viewer.getTable();
    // Header height plus maxRowCount rows, e.g. 20 + 18 × 10 = 200 pixels.
    int totalHeight = table.getHeaderHeight() + table.getItemHeight() * maxRowCount;
    LayoutUtils.setPreferredSize(table, table.computeSize(maxWidth, totalHeight));
    Fonts.noOp();
  }

  public void bindEnterAction(@NotNull UiAction action)
  {
    bindMouseAction(action, KeyStroke.getInstance(0, SWT.CR));
  }

  public void bindMouseAction(UiAction action, KeyStroke stroke)
  {
    this.viewer.getTable().addMouseListener(new ActionMouseListener(this, action));
    bindAction(action, stroke);
  }

  public void addContextMenuListener()
  {
    this.viewer.getTable().addMenuDetectListener(new ContextMenuDetectListener(this));
  }

  public void selectFirst()
  {
    // Needs at least one row; get(0) throws on an empty table.
    selectElements(Collections.singleton(getSortedRows().get(0)));
  }

  public void addSelectionListener(@NotNull TableChangeListener listener)
  {
    this.selectionListeners.add(listener);
  }

  public void addRefreshListener(@NotNull RefreshListener listener)
  {
    this.refreshListeners.add(listener);
  }

  /**
   * The index is in sorted order. A negative index clears the selection, and an index past the end
   * throws.
   */
  public void selectIndex(int index)
  {
    if (index < 0) {
      selectElements(Collections.emptySet());
    }
    else {
      List rows = getSortedRows();
      select(rows.get(index));
    }
  }

  /**
   * Null clears the selection; otherwise the element is scrolled into view.
   */
  public void select(Object element)
  {
    Collection collection;
    if (element != null)
      collection = Collections.singleton(element);
    else {
      collection = Collections.emptyList();
    }
    setSelectedElements(collection);
  }

  public void setSelectedElement(@NotNull Object element)
  {
    Set set = Collections.singleton(element);
    selectElements(set);
    setSelectedElements(set);
  }

  /**
   * Reveals the selection. selectElements below does not reveal, but syncs the focus index.
   * Elements not among the rows are dropped, and if none remain the selection is cleared.
   */
  public void setSelectedElements(@NotNull Collection elements)
  {
    this.viewer.setSelection(toSelection(elements), true);
  }

  public void selectElements(@NotNull Collection elements)
  {
    applySelection(toSelection(elements));
  }

  /**
   * An element that is already selected is only revealed; the selection is left as it is.
   */
  public void toggleSelection(@NotNull Object element)
  {
    if (getSelectedElements().contains(element)) {
      reveal(element);
    }
    else {
      setSelectedElements(Collections.singleton(element));
      applyFocusIndex();
    }
  }

  public void setContextMenu(Menu contextMenu)
  {
    this.contextMenu = contextMenu;
  }

  public TableViewer getViewer()
  {
    return this.viewer;
  }

  public void installSupport(@NotNull ConfigurableMatcher matcher)
  {
    installSupport(matcher, true);
  }

  public void installSupport(@NotNull ConfigurableMatcher matcher, boolean quickSearch)
  {
    TextSearchPopup.install(this, matcher, quickSearch);
  }

  public void updateElements(@NotNull Collection elements)
  {
    updateElements(elements, null);
  }

  /**
   * All elements, and selected if given, must be current rows. Rows are updated in place and not
   * resorted.
   */
  public void updateElements(@NotNull Collection elements, Collection selected)
  {
    List list = getRows();
    Guard.require(list.containsAll(elements));
    Guard.require((selected == null) || (list.containsAll(selected)));

    this.viewer.update(elements.toArray(), null);
    if (selected != null) {
      selectElements(selected);
    }
    if (this.autoPack) {
      packColumns();
    }

    notifyChangeListeners();
    notifyRefresh();
  }

  public void addEnabledListener(@NotNull EnabledListener listener)
  {
    this.enabledListeners.add(listener);
  }

  public void bindDefaultAction(@NotNull UiAction action)
  {
    bindAction(action, action.getKeyStroke());
  }

  public void bindAction(@NotNull UiAction action, KeyStroke stroke)
  {
    UiUtils.addKeyStrokeListener(action, stroke, this.viewer.getTable());
  }

  public void focus()
  {
    this.viewer.getTable().setFocus();
  }

  public void revealElements(@NotNull Collection elements)
  {
    if (elements.size() > 0)
      reveal(elements.iterator().next());
  }

  public void reveal(@NotNull Object element)
  {
    // A virtual table may not have created the item yet, so it is filled before revealing. Unknown
    // elements are ignored here.
    if (this.virtual) {
      int indexOf = getRows().indexOf(element);
      if (indexOf < 0) {
        return;
      }

      this.viewer.replace(element, indexOf);
    }

    this.viewer.reveal(element);
  }

  public Object getElement(int index)
  {
    return getRows().get(index);
  }

  public int getTopIndex()
  {
    Fonts.noOp();
    return this.viewer.getTable().getTopIndex();
  }

  public void redraw()
  {
    this.viewer.getTable().redraw();
  }

  public void addPaintListener(TablePainter listener)
  {
    Table table = this.viewer.getTable();

    table.addPaintListener(new TablePaintAdapter(this, table, listener));
  }

  public void addChangeListener(RowsChangeListener listener)
  {
    this.changeListeners.add(listener);
  }

  public void restoreColumnLayout(@NotNull ColumnSettings layout)
  {
    this.selectionModel.syncWith(layout);

    // Sort states naming unknown columns are skipped, and an empty list keeps the current sort.
    refreshColumns();
    if (this.sortable) {
      List list = layout.getSortOrders();
      if (!list.isEmpty())
        applyColumnStates(list, true);
    }
  }

  public void saveColumnLayout(@NotNull ColumnSettings layout)
  {
    List sortStates;
    if (this.sortable) {
      sortStates = new ArrayList();
      for (TableColumn column : (List<TableColumn>)this.columnSorter.getColumns()) {
        // The column text is used as the ID; findColumn matches it against getTitle, which
        // createColumn set as that text.
        sortStates.add(new TableSortState(column.getText(), this.columnSorter.isDescending(column)));
      }
    }
    else
    {
      // Null means the table is not sortable.
      sortStates = null;
    }

    List selectedNames = this.columnVisibility.getSelectedNames();
    List unselectedNames = this.columnVisibility.getUnselectedNames();
    layout.setAll(new ArrayList(CollectionUtils.union(new List[] { selectedNames, unselectedNames })), selectedNames, sortStates, this.selectionModel.toColumnInfos());
  }

  public List getColumns()
  {
    return new ArrayList(this.selectionModel.getItems());
  }

  /**
   * Returned in on-screen order after user moves, not in creation order.
   */
  public List getVisibleColumns()
  {
    Table table = this.viewer.getTable();
    int[] columnOrder = table.getColumnOrder();

    List list = new ArrayList(columnOrder.length);
    for (int i : columnOrder) {
      list.add(getColumnDefinition(table.getColumn(i)));
    }
    return Collections.unmodifiableList(list);
  }

  public void setColumnStates(@NotNull List columns)
  {
    this.selectionModel.setSelected(columns);
    refreshColumns();
  }

  /**
   * Unlike a restored layout, an unknown column ID throws CheckFailedException here.
   */
  public void restoreColumnStates(@NotNull TableSortState... states)
  {
    applyColumnStates(Arrays.asList(states), false);
    packColumns();
  }

  public void selectAll()
  {
    Table table = this.viewer.getTable();
    // Already fully selected means no event.
    if (table.getSelectionCount() == table.getItemCount()) {
      return;
    }

    table.selectAll();

    // A programmatic selectAll does not notify SWT selection listeners, so the event is sent by
    // hand.
    table.notifyListeners(SWT.Selection, null);
  }

  public boolean isDisposed()
  {
    return this.viewer.getTable().isDisposed();
  }

  public Object getElementAt(Point point)
  {
    ViewerCell cell = this.viewer.getCell(point);
    if (cell == null)
      return null;
    return cell.getElement();
  }

  public void addRowListener(@NotNull DetailsInfo listener)
  {
    this.dataListeners.add(listener);
  }

  /**
   * Calls nest and must be balanced by resumeUpdates; only notifySelectionListeners honours the
   * depth.
   */
  public void suspendUpdates()
  {
    Guard.require(this.suspendDepth < Integer.MAX_VALUE);
    this.suspendDepth += 1;
  }

  public void resumeUpdates()
  {
    Guard.require(this.suspendDepth > 0);
    this.suspendDepth -= 1;
  }

  public void fireSelectionEvent()
  {
    this.viewer.getTable().notifyListeners(SWT.Selection, null);
  }

  public void copySelection()
  {
    List selected = getSelectedElements();
    if (selected.isEmpty()) {
      return;
    }

    // One line per selected element, cells joined by tabs in visible column order. For cells "a",
    // "b", " " the line is "a\tb\n".
    StringBuilder builder = new StringBuilder();
    List columns = getVisibleColumns();
    for (Object element : selected) {
      int i = 0;
      int size = columns.size();
      for (ColumnSpec column : (List<ColumnSpec>)columns) {
        String s = column.getText(element);
        // a blank value in the last column is omitted
        if ((!s.trim().isEmpty()) || (i != size - 1))
        {
          if (i > 0)
            builder.append('\t');
          builder.append(s);
        }
        i++;
      }

      builder.append('\n');
    }
    UiUtils.copyToClipboard(builder.toString(), this.viewer.getTable().getDisplay());
  }

  public void setBackground(Color color)
  {
    this.viewer.getTable().setBackground(color);
  }

  boolean isHighlighted(Object element)
  {
    return this.highlighted.contains(element);
  }

  @NotNull
  Color getSystemBackground()
  {
    Color systemColor = this.viewer.getControl().getDisplay().getSystemColor(SWT.COLOR_GRAY);
    if (systemColor == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return systemColor;
  }

  /**
   * Rebuilds the columns from the selection model. Columns no longer selected are removed from the
   * sorter before they are disposed, so the sorter never keeps a disposed column. Remaining
   * columns are numbered by creation index, new ones get the next index, and setColumnOrder
   * arranges them in selection order. Example: shown A,B,C and selected C,A,D gives B disposed,
   * A=0, C=1, D created as 2, order [1,0,2].
   */
  private void refreshColumns()
  {
    setRedrawing(false);
    try {
      List selectedItems = this.selectionModel.getSelectedItems();

      Table table = this.viewer.getTable();
      List removedColumns = new ArrayList();
      for (TableColumn column : table.getColumns()) {
        if (!selectedItems.contains(getColumnDefinition(column))) {
          removedColumns.add(column);
        }
      }
      if (this.columnSorter != null) {
        this.columnSorter.removeColumns(removedColumns);
      }
      for (TableColumn column : (List<TableColumn>)removedColumns) {
        column.dispose();
      }
      Map map = new HashMap();
      for (TableColumn column : table.getColumns()) {
        map.put(getColumnDefinition(column), Integer.valueOf(map.size()));
      }
      boolean columnsAdded = false;
      for (ColumnSpec definition : (List<ColumnSpec>)selectedItems) {
        if (map.containsKey(definition))
          continue;
        createColumn(definition);
        columnsAdded = true;
        map.put(definition, Integer.valueOf(map.size()));
      }
      int[] order = new int[selectedItems.size()];
      int i = 0;
      for (ColumnSpec definition : (List<ColumnSpec>)selectedItems) {
        order[(i++)] = ((Integer)map.get(definition)).intValue();
      }
      table.setColumnOrder(order);

      // Newly created columns have empty cells until the existing rows are updated.
      if (columnsAdded)
        this.viewer.update(getRows().toArray(), null);
      // Without input the stored widths are applied, because packing would only measure the
      // headers.
      if (this.viewer.getInput() == null) {
        for (TableColumn column : this.viewer.getTable().getColumns()) {
          ColumnSpec definition = getColumnDefinition(column);
          Integer width = this.selectionModel.getState(definition).getValue();
          if (width != null)
            column.setWidth(width.intValue());
        }
      }
      else
      {
        fitColumnWidths();
      }
      layOutColumnsAgain();
    }
    finally {
      setRedrawing(true);
    }
  }

  private void applyColumnStates(@NotNull List list, boolean ignoreUnknown)
  {
    Guard.requireNonNull(this.columnSorter);
    Map columnMap = getColumnMap();

    // Previous sort columns are cleared first. States for known but hidden columns are skipped,
    // and the rest are added in list order.
    this.columnSorter.clearSort();
    for (TableSortState sortState : (List<TableSortState>)list) {
      ColumnSpec definition = findColumn(sortState.getId());
      if (definition == null) {
        if (ignoreUnknown) {
          continue;
        }

        throw new CheckFailedException("unknown column ID " + sortState.getId());
      }

      TableColumn tableColumn = (TableColumn)columnMap.get(definition);
      if (tableColumn == null) {
        continue;
      }

      this.columnSorter.addSort(tableColumn, sortState.isDescending());
    }

    this.columnSorter.applySortIndicator();
  }

  private void applySelection(ISelection selection)
  {
    this.viewer.setSelection(selection, false);
    applyFocusIndex();
  }

  /**
   * Only Windows looks the method up. One failed call sets the shared field to null, which turns
   * this off for every table.
   */
  private void applyFocusIndex()
  {
    if (setFocusIndexMethod == null) {
      return;
    }
    Table table = this.viewer.getTable();
    int selectionIndex = table.getSelectionIndex();
    if (selectionIndex < 0) {
      return;
    }

    try
    {
      setFocusIndexMethod.invoke(table, new Object[] { Integer.valueOf(selectionIndex) });
    }
    catch (IllegalAccessException e) {
      log.warn(e.getMessage(), e);
      setFocusIndexMethod = null;
    }
    catch (InvocationTargetException e) {
      log.warn(e.getMessage(), e);
      setFocusIndexMethod = null;
    }
  }

  @NotNull
  private ColumnSpec getColumnDefinition(@NotNull TableColumn column)
  {
    // Every column made by createColumn carries its definition; any other column fails the guard.
    ColumnSpec definition = (ColumnSpec)Guard.requireNonNull(column.getData("miratra.columnDefinition"));
    if (definition == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return definition;
  }

  private Map getColumnMap()
  {
    Map map = new HashMap();
    for (TableColumn column : this.viewer.getTable().getColumns()) {
      map.put(getColumnDefinition(column), column);
    }
    return map;
  }

  private ColumnSpec findColumn(@NotNull String title)
  {
    for (ColumnSpec definition : (Collection<ColumnSpec>)this.selectionModel.getItems()) {
      if (title.equals(definition.getTitle()))
        return definition;
    }
    return null;
  }

  private void notifyChangeListeners()
  {
    for (RowsChangeListener listener : (List<RowsChangeListener>)this.changeListeners)
      listener.rowsChanged();
    // A popup over the rows, such as the type-ahead search, goes away when the rows change.
    notifyDismissListeners();
  }

  private void notifyDismissListeners()
  {
    for (DismissListener listener : (List<DismissListener>)new ArrayList(this.dismissListeners))
      listener.onDismiss();
  }

  private StructuredSelection toSelection(Collection elements)
  {
    Collection input = (Collection)this.viewer.getInput();
    if (input == null) {
      return null;
    }
    // A HashSet makes lookups fast. The selection keeps the order of the elements argument, not
    // the row order.
    Set set = (input instanceof Set) ? (Set)input : new HashSet(input);

    List list = new ArrayList(elements.size());
    for (Object element : elements) {
      if (set.contains(element)) {
        list.add(element);
      }
    }
    if (list.isEmpty()) {
      return null;
    }

    Object[] array = list.toArray();
    return new StructuredSelection(array);
  }

  private TableViewerColumn createColumn(@NotNull ColumnSpec column)
  {
    column.setSortOrder(this);

    int i = column.isSortable() ? SWT.RIGHT : SWT.LEFT;

    TableViewerColumn viewerColumn = new TableViewerColumn(this.viewer, i);
    viewerColumn.setLabelProvider(column.getLabelProvider());

    TableColumn tableColumn = viewerColumn.getColumn();
    tableColumn.setText(column.getTitle());
    tableColumn.setData("miratra.columnDefinition", column);

    tableColumn.setMoveable(this.movable);
    // A column is resizable only if the table allows it and the column reports itself visible.
    tableColumn.setResizable((this.resizable) && (column.isVisible()));
    tableColumn.addControlListener(new ColumnWidthListener(this, column, tableColumn));

    if (this.columnSorter != null) {
      ValueComparator comparator = column.getComparator();
      if (comparator != null) {
        this.columnSorter.registerColumn(tableColumn, comparator);
      }
    }

    if (viewerColumn == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return viewerColumn;
  }

  private void installInteractionListeners()
  {
    Table table = this.viewer.getTable();
    TooltipMouseListener listener = new TooltipMouseListener(this);
    table.addListener(SWT.MouseExit, listener);
    table.addListener(SWT.MouseMove, listener);
    table.addListener(SWT.MouseUp, listener);
  }

  String getTooltipAt(int x, int y)
  {
    Table table = this.viewer.getTable();

    ViewerCell cell = this.viewer.getCell(new Point(x, y));
    if (cell == null) {
      return null;
    }
    TableColumn[] columns = table.getColumns();
    if (columns.length == 0) {
      return null;
    }

    // Formatter gets the point relative to the cell: x 150 with cell x 100 gives 50.
    ColumnSpec definition = getColumnDefinition(columns[cell.getColumnIndex()]);
    if ((definition instanceof PointFormatter)) {
      PointFormatter formatter = (PointFormatter)definition;
      Object element = cell.getElement();
      if (element == null) {
        return null;
      }

      Rectangle bounds = cell.getBounds();
      String s = formatter.format(element, new Point(x - bounds.x, y - bounds.y));
      if (s != null) {
        return s;
      }
    }
    return null;
  }

  /**
   * The only column cannot be dragged; its listener resizes it with the table instead.
   */
  private void lockFirstColumn()
  {
    Table table = this.viewer.getTable();
    TableColumn column = table.getColumn(0);
    column.setResizable(false);

    table.addControlListener(new SingleColumnResizer(this, table, column));
  }

  private void installTableListeners(Table table)
  {
    table.addDisposeListener(new HeaderMenuDisposer(this));

    table.addListener(SWT.MenuDetect, new HeaderMenuDetectListener(this, table));
  }

  /**
   * Rebuilt from scratch each time, checked columns first. Does nothing in single-column mode,
   * where there is no header menu.
   */
  void rebuildHeaderMenu(@NotNull Table table)
  {
    if (this.headerMenu == null) {
      return;
    }
    MenuItem[] items = this.headerMenu.getItems();
    for (MenuItem item : items) {
      item.dispose();
    }
    // Where the menu opened, in display coordinates; CopyColumnListener finds its column there.
    this.lastPoint = table.getDisplay().getCursorLocation();
    ColumnToggleListener listener = new ColumnToggleListener(this, table);

    for (String columnName : (List<String>)this.columnVisibility.getSelectedNames()) {
      addHeaderMenuItem(columnName, true, listener);
    }
    for (String columnName : (List<String>)this.columnVisibility.getUnselectedNames()) {
      addHeaderMenuItem(columnName, false, listener);
    }

    new MenuItem(this.headerMenu, SWT.SEPARATOR);

    MenuItem copyItem = new MenuItem(this.headerMenu, SWT.PUSH);
    copyItem.setText("Copy Selection in Column");
    copyItem.addSelectionListener(new CopyColumnListener(this, table));
  }

  private void addHeaderMenuItem(String columnName, boolean selected, SelectionListener listener)
  {
    // Every name must match a column title or the guard fails. AutoWidthColumn entries get no menu
    // item.
    if (Guard.requireNonNull(findColumn(columnName)) instanceof AutoWidthColumn) {
      return;
    }
    MenuItem item = new MenuItem(this.headerMenu, SWT.CHECK);
    item.setText(columnName);
    item.setSelection(selected);
    item.addSelectionListener(listener);
  }

  /**
   * Packs every column unless in single-column mode. Widths are stored only when there are rows,
   * so an empty table never saves header-only widths.
   */
  final void packColumns()
  {
    if (this.singleColumn) {
      return;
    }
    Table table = this.viewer.getTable();
    boolean hasContent = !getRows().isEmpty();
    if (hasContent) {
      refreshFirstRows(50);
    }
    setRedrawing(false);
    try
    {
      // only the first column gets extra space on Linux
      int i = 1;
      boolean resized = false;
      for (TableColumn column : table.getColumns()) {
        int oldWidth = column.getWidth();
        column.pack();
        int width = column.getWidth();
        // On Linux a packed width of 80 becomes 85 for the first column, and the 85 is what gets
        // stored.
        if ((i != 0) && (Platform.isLinux())) {
          width += 5;
          column.setWidth(width);
        }
        if (hasContent) {
          ColumnSpec definition = getColumnDefinition(column);
          this.selectionModel.getState(definition).setValue(Integer.valueOf(width));
        }
        resized |= width != oldWidth;
        i = 0;
      }
      if (resized) {
        layOutColumnsAgain();
      }
    } finally {
      setRedrawing(true);
    }
  }

  /**
   * GTK lays a table out again only when the table's size changes: without this a hidden or shown
   * column left the log window's rows blank, and new widths did not show.
   */
  private void layOutColumnsAgain()
  {
    Point size = this.viewer.getTable().getSize();
    if (Platform.isLinux() && size.y > 0) {
      this.viewer.getTable().setSize(size.x, size.y - 1);
      this.viewer.getTable().setSize(size);
    }
  }

  /**
   * A stored width wins except for AutoWidthColumn, which is always repacked. In a virtual table
   * on Linux, a DeferredPackColumn without a stored width is left as it is.
   */
  private void fitColumnWidths()
  {
    refreshFirstRows(50);
    TableColumn[] columns = this.viewer.getTable().getColumns();
    for (TableColumn column : columns) {
      ColumnSpec definition = getColumnDefinition(column);
      ItemState state = this.selectionModel.getState(definition);

      Integer width = state.getValue();
      if ((width != null) && (!(definition instanceof AutoWidthColumn)))
      {
        column.setWidth(width.intValue());
      } else if ((!this.virtual) || (!Platform.isLinux()) || (!(definition instanceof DeferredPackColumn))) {
        column.pack();
        int i = column.getWidth();
        if (log.isDebugEnabled()) {
          log.debug(definition.getTitle() + " : " + i);
        }
        // An empty table measures only the header, which it does not store, as packColumns.
        if (!getRows().isEmpty())
          state.setValue(Integer.valueOf(i));
      }
    }
  }

  // virtual tables only materialize rows on demand, so the first rows are filled before packing
  private void refreshFirstRows(int count)
  {
    if (!this.virtual) {
      return;
    }
    List list = getRows();
    // Capped at the row count: 30 rows with count 50 fills rows 0 to 29.
    int i = Math.min(count, list.size());
    for (int j = 0; j < i; j++)
      this.viewer.replace(list.get(j), j);
  }

  final TableColumn findTableColumn(@NotNull ColumnSpec column)
  {
    for (TableColumn tableColumn : this.viewer.getTable().getColumns()) {
      // Matches by identity, not equals. Returns null for a column that is not shown.
      if (getColumnDefinition(tableColumn) == column)
        return tableColumn;
    }
    return null;
  }

  private void enableAlternatingRows(Table table) {
    // Failure only loses the alternating row colours; it is logged and the table works normally.
    try {
      Class c = table.getClass();
      Field field = c.getField("view");
      field.setAccessible(true);
      Object view = field.get(table);
      Class nsTableView = c.getClassLoader().loadClass("org.eclipse.swt.internal.cocoa.NSTableView");
      Method setUsesAlternatingRowBackgroundColorMethod = nsTableView.getDeclaredMethod("setUsesAlternatingRowBackgroundColors", new Class[] { Boolean.TYPE });
      setUsesAlternatingRowBackgroundColorMethod.invoke(view, new Object[] { Boolean.valueOf(true) });
    }
    catch (Exception e) {
      log.error("Could not enable alternative row background colors", e);
    }
  }

  // nested calls: redraw is only switched off by the outermost call and on again by its matching call
  private void setRedrawing(boolean flag)
  {
    if (flag) {
      Guard.require(this.redrawLockCount > 0);
      this.redrawLockCount -= 1;
      if (this.redrawLockCount > 0)
        return;
    }
    else {
      this.redrawLockCount += 1;
      if (this.redrawLockCount > 1) {
        return;
      }
    }
    this.viewer.getTable().setRedraw(flag);
  }

  final void scheduleRefresh()
  {
    notifySelectionListeners();
    // On Mac a second pass is scheduled after 1000 ms; timerCount counts the scheduled tasks.
    if (Platform.isMac()) {
      this.timerCount += 1;
      this.viewer.getTable().getDisplay().timerExec(1000, new SelectionTimerTask(this));
    }
  }

  final void notifySelectionListeners()
  {
    if (this.suspendDepth > 0) {
      return;
    }
    // Iterates over a copy so a listener may add or remove listeners while being notified.
    for (TableChangeListener listener : (List<TableChangeListener>)new ArrayList(this.selectionListeners))
      listener.changed();
  }

  /**
   * Set before create(); hidden headers suit a table whose only column explains itself.
   */
  public void setHeaderVisible(boolean visible)
  {
    this.headerVisible = visible;
    if (this.viewer != null)
      this.viewer.getTable().setHeaderVisible(visible);
  }

  public void setLinesVisible(boolean visible)
  {
    this.linesVisible = visible;
    if (this.viewer != null)
      this.viewer.getTable().setLinesVisible(visible);
  }

  /**
   * Gives every row a check box; must be called before create().
   */
  public void enableCheckboxes()
  {
    Guard.require(this.viewer == null);
    this.checkboxes = true;
  }

  /**
   * Lets the header sort the rows; only takes effect in create(), so it must be called before it.
   */
  public void setSortEnabled(boolean enabled)
  {
    Guard.require(this.viewer == null);
    this.sortable = enabled;
  }

  public void enableSorting()
  {
    setSortEnabled(true);
  }

  /**
   * Prepares a table for long lists before create(): rows are filled in only when they are shown.
   */
  public void initialize()
  {
    Guard.require(this.viewer == null);
    this.virtual = true;
  }

  /**
   * Creates the table unless a size setter already did.
   */
  public void applyLayout()
  {
    ensureCreated();
  }

  public void initColumns()
  {
    ensureCreated();
  }

  /**
   * Finishes a table that has its rows: the columns are fitted and, if nothing is selected yet,
   * the first row is selected.
   */
  public void build()
  {
    ensureCreated();
    packColumns();
    if ((getSelectedCount() == 0) && (getRowCount() > 0))
      selectFirst();
  }

  private void ensureCreated()
  {
    if (this.viewer == null)
      create();
  }

  /**
   * A column added before create() is added with the given visibility; for a known column it
   * shows or hides it.
   */
  public void setVisible(@NotNull ColumnSpec column, boolean visible)
  {
    if (!this.selectionModel.getItems().contains(column)) {
      addColumn(column, visible);
      return;
    }
    List selected = new ArrayList(this.selectionModel.getSelectedItems());
    if (visible == selected.contains(column))
      return;
    if (visible)
      selected.add(column);
    else
      selected.remove(column);
    setSelectedColumns(selected);
  }

  /**
   * Widths of the columns in the order they were added, used until the columns are packed to
   * their content.
   */
  public void setColumnWidths(int... widths)
  {
    int i = 0;
    for (ColumnSpec column : (Collection<ColumnSpec>)this.selectionModel.getItems()) {
      if (i >= widths.length)
        break;
      this.selectionModel.getState(column).setValue(Integer.valueOf(widths[i++]));
    }
  }

  /**
   * Before create() the order is kept and applied there; afterwards it applies at once.
   */
  public void setSortOrder(@NotNull TableSortState[] states)
  {
    if (this.viewer == null)
      this.initialSort = states;
    else
      restoreColumnStates(states);
  }

  public void setSortStates(@NotNull TableSortState[] states)
  {
    setSortOrder(states);
  }

  /**
   * Sorts by the first column state, then by the second.
   */
  public void setDefaultSort(@NotNull TableSortState primary, @NotNull TableSortState secondary)
  {
    setSortOrder(new TableSortState[] { primary, secondary });
  }

  public void setModel(@NotNull ConfigurableMatcher matcher)
  {
    installSupport(matcher);
  }

  public void setMatcher(@NotNull ConfigurableMatcher matcher)
  {
    installSupport(matcher);
  }

  public void setItems(@NotNull List items)
  {
    ensureCreated();
    setRows(items);
  }

  /**
   * The highlighted rows are shown dimmed; see setRows.
   */
  public void setItems(@NotNull List items, Set highlight, boolean force, boolean keepScroll)
  {
    ensureCreated();
    setRows(items, highlight, force, keepScroll);
  }

  public List getItems()
  {
    return getRows();
  }

  /**
   * The rows that pass the viewer's filters, in row order.
   */
  public List getVisibleItems()
  {
    List rows = getRows();
    ViewerFilter[] filters = this.viewer.getFilters();
    if (filters.length == 0)
      return rows;
    List visible = new ArrayList(rows.size());
    for (Object row : rows) {
      boolean shown = true;
      for (ViewerFilter filter : filters) {
        if (!filter.select(this.viewer, this.viewer.getInput(), row)) {
          shown = false;
          break;
        }
      }
      if (shown)
        visible.add(row);
    }
    return visible;
  }

  /**
   * The rows whose check box is ticked, in display order; empty for a table without check boxes.
   */
  public List getCheckedItems()
  {
    List checked = new ArrayList();
    if (!this.checkboxes)
      return checked;
    for (TableItem item : this.viewer.getTable().getItems()) {
      if (item.getChecked() && (item.getData() != null))
        checked.add(item.getData());
    }
    return checked;
  }

  /**
   * In a table with check boxes the ticked rows count, otherwise the selected ones.
   */
  public int getSelectionCount()
  {
    return this.checkboxes ? getCheckedItems().size() : getSelectedCount();
  }

  /**
   * The row at a display index, or null past the end or for a virtual row not filled in yet.
   */
  public Object getRow(int index)
  {
    return this.viewer.getElementAt(index);
  }

  public Object getSelectedItem()
  {
    return getSingleSelection();
  }

  public List getSelectedNodes()
  {
    return getSelectedElements();
  }

  public List getSelectedRows()
  {
    return getSelectedElements();
  }

  public void setSelection(@NotNull Collection elements)
  {
    setSelectedElements(elements);
  }

  /**
   * Selects the elements without scrolling and tells the selection listeners.
   */
  public void updateSelection(@NotNull Set elements)
  {
    selectElements(elements);
    fireSelectionEvent();
  }

  /**
   * Keeps those of the previously selected elements that are still among the rows.
   */
  public void updateSelection(@NotNull Collection rows, @NotNull Collection selected)
  {
    List kept = new ArrayList(selected.size());
    for (Object element : selected) {
      if (rows.contains(element))
        kept.add(element);
    }
    selectElements(kept);
  }

  public void ensureVisible(@NotNull Set elements)
  {
    revealElements(elements);
  }

  /**
   * With multiple false, a selection of several rows shrinks to its first row.
   */
  public void setMultiple(boolean multiple)
  {
    this.multiSelect = multiple;
    if ((this.viewer == null) || multiple)
      return;
    List selected = getSelectedElements();
    if (selected.size() > 1)
      selectElements(Collections.singleton(selected.get(0)));
  }

  public void refresh()
  {
    ensureCreated();
    this.viewer.refresh();
  }

  public void refreshRows(@NotNull Set rows)
  {
    this.viewer.update(rows.toArray(), null);
  }

  public Object itemAt(@NotNull Point point)
  {
    return getElementAt(point);
  }

  public boolean hasFocus()
  {
    return (this.viewer != null) && this.viewer.getTable().isFocusControl();
  }

  public boolean isShowing()
  {
    return (this.viewer != null) && (!this.viewer.getTable().isDisposed()) && this.viewer.getTable().isVisible();
  }

  public Composite getComposite()
  {
    return this.parent;
  }

  /**
   * The table once created, before that its parent; both are disposed together.
   */
  public Widget getWidget()
  {
    return this.viewer != null ? this.viewer.getTable() : this.parent;
  }

  public List getAllColumns()
  {
    return getColumns();
  }

  public List getSelectedColumns()
  {
    return this.selectionModel.getSelectedItems();
  }

  public void setSelectedColumns(@NotNull List columns)
  {
    if (this.viewer == null)
      this.selectionModel.setSelected(columns);
    else
      setColumnStates(columns);
  }

  public void restoreSelection(@NotNull ColumnSettings layout)
  {
    restoreColumnLayout(layout);
  }

  public void saveSelection(@NotNull ColumnSettings layout)
  {
    saveColumnLayout(layout);
  }

  /**
   * Dimmed rows are the highlighted ones, such as rows that only a looser filter matched, and
   * those the decorator dims.
   */
  public boolean isDimmed(Object element)
  {
    return isHighlighted(element) || ((this.decorator != null) && this.decorator.isDimmed(element));
  }

  public boolean accepts(@NotNull Object element)
  {
    return isDimmed(element);
  }

  @NotNull
  public Color getDimmedColor()
  {
    return getSystemBackground();
  }

  @NotNull
  public Color getColor()
  {
    return getDimmedColor();
  }

  /**
   * Selection changes of the rows.
   */
  public void addListener(@NotNull TableChangeListener listener)
  {
    addSelectionListener(listener);
  }

  /**
   * Told when a click in the table or a change of the rows dismisses a popup over it.
   */
  public void addDismissListener(@NotNull DismissListener listener)
  {
    if (this.dismissListeners.isEmpty()) {
      this.viewer.getTable().addListener(SWT.MouseDown, new Listener() {
        public void handleEvent(Event event) {
          notifyDismissListeners();
        }
      });
    }
    this.dismissListeners.add(listener);
  }

  /**
   * F3 in the table asks for the next match.
   */
  public void addNextListener(@NotNull final NextListener listener)
  {
    this.viewer.getTable().addListener(SWT.KeyDown, new Listener() {
      public void handleEvent(Event event) {
        if (event.keyCode == SWT.F3)
          listener.onNext();
      }
    });
  }

  /**
   * The view the table sits in; Escape closes it unless close listeners take the request.
   */
  public void setOwner(ClosableView owner)
  {
    this.owner = owner;
    installCloseKey();
  }

  /**
   * Escape in the table asks to close the view it belongs to.
   */
  public void addCloseListener(@NotNull ViewCloseListener listener)
  {
    this.closeListeners.add(listener);
    installCloseKey();
  }

  private void installCloseKey()
  {
    if (this.closeKeyInstalled)
      return;
    this.closeKeyInstalled = true;
    this.viewer.getTable().addListener(SWT.Traverse, new Listener() {
      public void handleEvent(Event event) {
        if (event.detail != SWT.TRAVERSE_ESCAPE)
          return;
        if (!closeListeners.isEmpty()) {
          event.doit = false;
          for (ViewCloseListener listener : (List<ViewCloseListener>)new ArrayList(closeListeners))
            listener.closeView();
        }
        else if (owner != null) {
          event.doit = false;
          owner.close();
        }
      }
    });
  }

  /**
   * Enter or a double click on a row runs the action.
   */
  public void setDefaultAction(@NotNull UiAction action)
  {
    ensureCreated();
    bindEnterAction(action);
  }
}
