package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * The list of a log chooser: a table of the chooser's items, filled from the content provider
 * that the list's model hands in and labelled by its label provider, with the filter field above
 * it (the root selector), a context menu and a default action run by Enter or a double click.
 * createControl must run before the other methods that touch the table.
 */
public final class ChooserList implements ItemProvider {
  private static final String COLUMN_NAME = "Name";
  /** The sort direction of the list, "descending" or "ascending". */
  @NotNull
  private final StoredValue sortState;
  private final boolean multiple;
  private final List changeListeners = new ArrayList();
  private ColumnTable table;
  private TableSelectionModel selectionModel;
  private FilterPanel rootSelector;
  private ILabelProvider labelProvider;

  public ChooserList(@NotNull StoredValue columnState, SettingsProvider settings, @NotNull StoredValue sortState,
                     DisplayOptions displayOptions, boolean multiple) {
    // Enforces the @NotNull contract at run time; the other arguments are not checked.
    if (sortState == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.sortState = sortState;
    this.multiple = multiple;
  }

  /**
   * Builds the table and its filter field; the content provider is told of the list as its viewer
   * and fills it whenever it refreshes that viewer.
   */
  public Control createControl(@NotNull IStructuredContentProvider contentProvider, Composite parent,
                               @NotNull ILabelProvider labelProvider) {
    if (contentProvider == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (labelProvider == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    this.labelProvider = labelProvider;
    table = new ColumnTable(true, parent);
    table.setHeaderVisible(false);
    // The only column, headerless, shows each item's label from the label provider.
    table.addColumn(new ComparingProvider(COLUMN_NAME) {
      @Override
      public String getTextOrNull(@NotNull Object item) {
        return getLabel(item);
      }
    }, true);
    table.setSortOrder(new TableSortState[] {
        new TableSortState(COLUMN_NAME, "descending".equals(sortState.get("ascending"))) });
    table.setMultiple(multiple);
    table.applyLayout();
    // Attaches listeners added before the table existed. addChangeListener attaches later ones
    // itself, so each listener is attached once.
    for (Object listener : changeListeners) {
      table.addSelectionListener((TableChangeListener) listener);
    }
    selectionModel = TableSelectionModel.create(table);
    // The model is active only for a multiple-choice list. ChooserAction.isSelected is false
    // otherwise.
    selectionModel.setSelected(multiple);

    GraphColors colors = new GraphColors();
    // A graph column without branch or tag groups, needed only to build the filter panel.
    GraphColumn checker = new GraphColumn(new NoRefsGraphModel(), new DefaultGraphColorScheme(colors), colors);
    rootSelector = new FilterPanel(this, new FilterState(), checker, table);

    ItemsViewer viewer = new ItemsViewer();
    viewer.setContentProvider(contentProvider);
    viewer.setLabelProvider(labelProvider);
    // Passes the list itself as the content provider's input; getElements receives it on each
    // refresh.
    viewer.setInput(this);
    return table.getControl();
  }

  /**
   * The filter field above the list; its control is created by the caller.
   */
  public FilterPanel getRootSelector() {
    return rootSelector;
  }

  public TableSelectionModel getSelectionModel() {
    return selectionModel;
  }

  /**
   * The default action, run by Enter or a double click on a row.
   */
  public void addAction(@NotNull UiAction action) {
    table.bindEnterAction(action);
  }

  /**
   * Told whenever the selection of the list changes.
   */
  public void addChangeListener(@NotNull TableChangeListener listener) {
    changeListeners.add(listener);
    // Before createControl the listener is only stored; createControl attaches it.
    if (table != null) {
      table.addSelectionListener(listener);
    }
  }

  public void setMenu(@NotNull Menu menu) {
    if (menu == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    table.setContextMenu(menu);
  }

  public void setEnabled(boolean enabled) {
    table.setEnabled(enabled);
  }

  /**
   * Removes every row.
   */
  public void clear() {
    table.setRows(Collections.emptyList());
  }

  /**
   * All rows of the list, an empty list before the table exists.
   */
  @NotNull
  public List getItems() {
    // A copy, so callers can change it without touching the table.
    return table == null ? Collections.emptyList() : new ArrayList(table.getRows());
  }

  /**
   * The rows that the filter text matches, all of them for no matcher.
   */
  public List getItems(Object receiver) {
    // Any receiver that is not a StringMatcher, including null, gives all rows.
    if (!(receiver instanceof StringMatcher)) {
      return getItems();
    }
    List matching = new ArrayList();
    for (Object item : getItems()) {
      // Matches against the shown label, not the item itself.
      if (FilterPanel.matches(getLabel(item), (StringMatcher) receiver)) {
        matching.add(item);
      }
    }
    return matching;
  }

  @NotNull
  public List getSelectedItems() {
    // A copy, and empty before the table exists.
    return table == null ? Collections.emptyList() : new ArrayList(table.getSelectedElements());
  }

  public void setSelectedItems(@NotNull List items) {
    table.selectElements(items);
  }

  /**
   * Tells the listeners of the current selection, for instance after the rows were refilled.
   */
  public void updateSelection() {
    // Fires even when the selection did not change.
    table.fireSelectionEvent();
  }

  String getLabel(Object item) {
    return labelProvider.getText(item);
  }

  /**
   * The chooser shows no branch or tag groups beside its rows.
   */
  private static final class NoRefsGraphModel implements GraphModel {
    public List getGroups(@NotNull RowContext row) {
      return Collections.emptyList();
    }
  }

  /**
   * Lets a JFace content provider fill the table: each refresh asks it for the rows again.
   */
  private final class ItemsViewer extends ContentViewer {
    public Control getControl() {
      return table.getControl();
    }

    public ISelection getSelection() {
      return new StructuredSelection(getSelectedItems());
    }

    public void setSelection(ISelection selection, boolean reveal) {
      // Any other selection type clears the selection.
      setSelectedItems(selection instanceof StructuredSelection
          ? ((StructuredSelection) selection).toList() : Collections.emptyList());
    }

    public void refresh() {
      Object[] rows = ((IStructuredContentProvider) getContentProvider()).getElements(getInput());
      // Copies the provider's array into a list the table can own and change.
      table.setRows(new ArrayList(Arrays.asList(rows)));
    }
  }
}
