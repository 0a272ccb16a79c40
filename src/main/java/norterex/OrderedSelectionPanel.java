package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits an ordered selection taken from a pool: the available items on the left, the chosen ones
 * on the right, with buttons to add, remove and reorder them and a context menu on the chosen
 * list. Separators (see isSeparator) stay in the pool when added, so they can be added again.
 */
public abstract class OrderedSelectionPanel {
  private final boolean compactMenu;
  private final ObservableList availableItems = new ObservableList();
  private final ObservableList selectedItems = new ObservableList();
  private final List buttons = new ArrayList();
  private ColumnTable availableTable;
  private ColumnTable selectedTable;
  private SelectionController available;
  private SelectionController selected;
  private TableSelectionModel selectionModel;

  /**
   * @param compactMenu whether the context menu of the chosen list is built compact
   */
  protected OrderedSelectionPanel(boolean compactMenu) {
    this.compactMenu = compactMenu;
  }

  /**
   * The column that shows the items of one list under the given title.
   */
  protected abstract ColumnSpec createColumn(String title);

  /**
   * The item that adding a separator of the pool puts into the chosen list.
   */
  protected Object createItem(Object entry) {
    // The default returns the entry itself; subclasses return a fresh item so each added separator
    // is distinct.
    return entry;
  }

  protected boolean isSeparator(Object entry) {
    return false;
  }

  /**
   * Entries of the chosen list's context menu.
   */
  protected void populateMenu(@NotNull MenuBuilder menu) {
    // These actions capture selectionModel and selectedTable, so this method runs only after
    // createPanel has set them.
    menu.addDefault(new MoveUpAction(selectedItems, selectionModel, selectedTable));
    menu.addDefault(new MoveDownAction(selectedItems, selectionModel, selectedTable));
  }

  @NotNull
  public Control createPanel(@Nullable String title, @NotNull Composite parent) {
    Composite composite = WidgetFactory.createComposite(parent);
    composite.setLayout(new GridLayout(3, false));

    availableTable = new ColumnTable(false, composite);
    availableTable.addColumn(createColumn("Available"));
    availableTable.create();
    available = new SelectionController(availableTable);
    available.setCurrent(availableItems);

    Composite buttonColumn = WidgetFactory.createComposite(composite);
    buttonColumn.setLayout(new GridLayout(1, true));
    createButton(buttonColumn, "Add", new Runnable() {
      public void run() {
        addSelected();
      }
    });
    createButton(buttonColumn, "Remove", new Runnable() {
      public void run() {
        removeSelected();
      }
    });
    createButton(buttonColumn, "Up", new Runnable() {
      public void run() {
        moveSelected(-1);
      }
    });
    createButton(buttonColumn, "Down", new Runnable() {
      public void run() {
        moveSelected(1);
      }
    });

    selectedTable = new ColumnTable(false, composite);
    selectedTable.addColumn(createColumn(title != null ? title : "Selected"));
    selectedTable.create();
    selected = new SelectionController(selectedTable);
    selected.setCurrent(selectedItems);
    selectionModel = TableSelectionModel.create(selectedTable);

    // The menu is built after selectionModel exists, because populateMenu reads it.
    MenuBuilder menu = new MenuBuilder(compactMenu, parent.getShell());
    populateMenu(menu);
    selectedTable.setContextMenu(menu.getMenu());

    availableTable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    buttonColumn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
    selectedTable.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    return composite;
  }

  @NotNull
  public Control build(@Nullable String title, @NotNull Composite parent) {
    return createPanel(title, parent);
  }

  /**
   * Shows the chosen items in their order and the rest of all items as available.
   */
  public void setItems(@NotNull Collection chosen, @NotNull Collection all) {
    List rest = new ArrayList();
    for (Iterator it = all.iterator(); it.hasNext();) {
      Object item = it.next();
      // Separators always stay in the pool, even when chosen. Other items are compared with
      // contains, so equal items count as chosen.
      if (isSeparator(item) || !chosen.contains(item)) {
        rest.add(item);
      }
    }
    // replace sends each list's changes as one batch.
    replace(selectedItems, chosen);
    replace(availableItems, rest);
  }

  public void populate(@NotNull Collection chosen, @NotNull Collection all) {
    setItems(chosen, all);
  }

  /**
   * The chosen items in their order.
   */
  @NotNull
  public List getSelectedItems() {
    // This is a copy; changing it does not touch the panel.
    return new ArrayList(selectedItems);
  }

  @NotNull
  public List getItems() {
    return getSelectedItems();
  }

  public void assignMnemonics(@NotNull MnemonicAssigner mnemonics) {
    for (Iterator it = buttons.iterator(); it.hasNext();) {
      mnemonics.addButton((Button) it.next());
    }
  }

  public void attachMnemonics(@NotNull MnemonicAssigner mnemonics) {
    assignMnemonics(mnemonics);
  }

  /**
   * The list of available items.
   */
  public SelectionController getDefaults() {
    return available;
  }

  /**
   * The list of chosen items.
   */
  public SelectionController getCurrent() {
    return selected;
  }

  public SelectionController getSelectionController() {
    return selected;
  }

  public TableSelectionModel getSelectionModel() {
    return selectionModel;
  }

  final void addSelected() {
    List entries = availableTable.getSelectedElements();
    for (Iterator it = entries.iterator(); it.hasNext();) {
      Object entry = it.next();
      // A separator stays in the pool and is copied; any other entry moves over as it is.
      if (isSeparator(entry)) {
        // Each add creates a new item, so one separator may be chosen several times.
        selectedItems.add(createItem(entry));
      } else {
        selectedItems.add(entry);
        availableItems.remove(entry);
      }
    }
  }

  final void removeSelected() {
    List items = selectedTable.getSelectedElements();
    for (Iterator it = items.iterator(); it.hasNext();) {
      Object item = it.next();
      selectedItems.remove(item);
      // Separators never left the pool, so removing one only drops it from the chosen list.
      if (!isSeparator(item)) {
        availableItems.add(item);
      }
    }
  }

  /**
   * Moves the selected chosen items one place up (-1) or down (1), as long as none is at the end
   * they move towards.
   */
  final void moveSelected(int direction) {
    int[] indices = selectedTable.getSelectedIndices();
    if (indices.length == 0) {
      return;
    }
    Arrays.sort(indices);
    // If any selected item already sits at the end it moves towards, nothing moves, so the block
    // keeps its shape.
    if (direction < 0 ? indices[0] == 0 : indices[indices.length - 1] == selectedItems.size() - 1) {
      return;
    }
    // The moved items are collected before reordering so the same items stay selected afterwards.
    List moved = new ArrayList();
    List order = new ArrayList(selectedItems);
    for (int i = 0; i < indices.length; i++) {
      moved.add(order.get(indices[i]));
    }
    // Items move starting from the end they move towards, so none swaps with a selected neighbour.
    // For example, a,b,c with b and c selected and moved up becomes b,c,a.
    for (int i = direction < 0 ? 0 : indices.length - 1; i >= 0 && i < indices.length; i -= direction) {
      int index = indices[i];
      Object item = order.remove(index);
      order.add(index + direction, item);
    }
    replace(selectedItems, order);
    selectedTable.setSelectedElements(moved);
  }

  private void createButton(Composite parent, String text, final Runnable command) {
    Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    button.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        command.run();
      }
    });
    buttons.add(button);
  }

  private static void replace(ObservableList list, Collection items) {
    // The batch makes listeners see the clear and the refill as one change rather than a transient
    // empty list.
    list.getNotifier().beginBatch();
    try {
      list.clear();
      list.addAll(items);
    } finally {
      list.getNotifier().endBatch();
    }
  }
}
