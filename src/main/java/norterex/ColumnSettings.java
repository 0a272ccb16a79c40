package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Column settings for a table: ordered column names, the visible subset, sort orders and column
 * widths, stored as properties.
 */
public final class ColumnSettings
  implements Persistable
{
  /**
   * The first two names both create a ColumnSettings, so settings stored under either name read back as
   * this class.
   */
  public static SettingsDescriptor createRegistry() {
    SettingsBuilder sb = new SettingsBuilder();
    sb.register("QColumnSettings", ColumnSettings.class, new ColumnSettingsFactory());
    sb.register("LargeTreeUiSettings", new LargeTreeSettingsFactory());
    sb.register("TableUiSettings", new TableUiSettingsFactory());
    sb.register("TableColumnSortOrder", TableSortState.class, new TableSortStateFactory());
    // Widths are stored as ColumnState entries under this name; "TableColumnWidth" is read through
    // its own factory.
    sb.register("ColumnWidth", ColumnState.class, new EntryFactory());
    sb.register("TableColumnWidth", new AltEntryFactory());
    return sb;
  }
  
  boolean isVisibleColumn(@NotNull String columnName) {
    return this.visibleColumnNames.contains(columnName);
  }
  
  /**
   * Returns the width of the first entry whose id matches, or null if no entry matches.
   */
  Integer getColumnWidth(@NotNull String columnName) {
    // With duplicate ids the first entry wins.
    for (ColumnState columnEntry : (List<ColumnState>) this.columnWidths) {
      if (columnEntry.getColumnId().equals(columnName)) {
        return columnEntry.getColumnWidth();
      }
    } 
    return null;
  }

  
  /**
   * Insertion order here is the column order; visibility is kept in a separate unordered set.
   */
  private final Set columnNames = new LinkedHashSet();
  /**
   * A HashSet keeps no order; getVisibleColumnNames restores column order.
   */
  private final Set visibleColumnNames = new HashSet();
  private final List sortOrders = new ArrayList(); private final List columnWidths = new ArrayList();
  
  @NotNull
  Set getColumnNames() {
    // Read-only view; changes go through copyFrom, setFromState and setAll.
    return Collections.unmodifiableSet(this.columnNames);
  }

  
  /**
   * Visible names come back in column order, and visible names missing from columnNames are
   * dropped. For example, columns [a,b,c] with visible {c,a} give [a,c].
   */
  @NotNull
  public List getVisibleColumnNames() {
    // The visible count is an upper bound on the result size.
    List result = new ArrayList(this.visibleColumnNames.size());
    for (String name : (Set<String>) this.columnNames) {
      if (this.visibleColumnNames.contains(name)) {
        result.add(name);
      }
    } 
    return result;
  }

  
  @NotNull
  public List getSortOrders() {
    return Collections.unmodifiableList(this.sortOrders);
  }
  
  /**
   * Copies only names and visibility; sort orders and widths keep their current values.
   */
  public void copyFrom(@NotNull ColumnSettings cs) {
    // Cleared first, so the copy replaces the names instead of merging them.
    this.columnNames.clear();
    this.columnNames.addAll(cs.columnNames);
    this.visibleColumnNames.clear();
    this.visibleColumnNames.addAll(cs.visibleColumnNames);
  }
  
  /**
   * Selected names come first, then unselected ones. A name in both lists keeps its first
   * (selected) position.
   */
  public void setFromState(@NotNull SortSelection selection) {
    List selectedNames = selection.getSelectedNames();
    this.columnNames.clear();
    // The LinkedHashSet keeps the first insertion, so the selected position of a name wins.
    this.columnNames.addAll(selectedNames);
    this.columnNames.addAll(selection.getUnselectedNames());
    this.visibleColumnNames.clear();
    this.visibleColumnNames.addAll(selectedNames);
  }
  
  /**
   * Visible names must be a subset of the column names. A null sortOrders keeps the current sort
   * orders, but widths are always replaced.
   */
  public void setAll(@NotNull List columnNames, @NotNull List visibleColumnNames, List sortOrders, @NotNull List columnWidths) {
    // Checked before any field changes, so a failing call leaves the settings as they were.
    Guard.require(columnNames.containsAll(visibleColumnNames));
    this.columnNames.clear();
    this.columnNames.addAll(columnNames);
    this.visibleColumnNames.clear();
    this.visibleColumnNames.addAll(visibleColumnNames);
    this.columnWidths.clear();
    this.columnWidths.addAll(columnWidths);
    if (sortOrders != null) {
      this.sortOrders.clear();
      this.sortOrders.addAll(sortOrders);
    } 
  }
  
  /**
   * Tab is the separator, so a name containing a tab could not be split back; the guard rejects
   * it.
   */
  @NotNull
  private static String joinTabs(@NotNull Collection names) {
    StringBuilder sb = new StringBuilder();
    for (Iterator<String> it = names.iterator(); it.hasNext(); ) { String name = it.next();
      Guard.require(!name.contains("\t"));
      sb.append(name);
      // No trailing tab: [a, b] is written as "a\tb".
      if (it.hasNext()) {
        sb.append("\t");
      } }
    
    return sb.toString();
  }
  
  private static void splitTabs(@NotNull String names, @NotNull Collection result) {
    // The collection's previous contents are replaced, not merged.
    result.clear();
    result.addAll(StringUtil.split(names, "\t", false));
  }
  
  public void writeTo(@NotNull PropertyWriter machine) throws StorageException {
    // Only the new keys are written; the older keys are only read.
    machine.writeString("columnNames", joinTabs(this.columnNames));
    machine.writeString("visibleColumnNames", joinTabs(this.visibleColumnNames));
    machine.writeCollectionNew("sortOrders", this.sortOrders);
    machine.writeCollectionNew("columnWidths", this.columnWidths);
  }
  
  /**
   * The current values act as defaults for absent keys. If a key yields nothing, the older keys
   * "visibleColumns" and "sortOrder" are tried.
   */
  public void readFrom(@NotNull PropertyReader machine) throws StorageException {
    // The default is the current names joined, so a missing key leaves them unchanged.
    splitTabs(machine.readString("columnNames", joinTabs(this.columnNames)), this.columnNames);
    splitTabs(machine.readString("visibleColumnNames", joinTabs(this.visibleColumnNames)), this.visibleColumnNames);
    // An empty visible set after the new key sends the reader to the older "visibleColumns" key.
    if (this.visibleColumnNames.isEmpty()) {
      machine.readCollection("visibleColumns", this.visibleColumnNames);
    }

    machine.readCollectionNew("sortOrders", this.sortOrders);
    // Empty sort orders make the reader try the older "sortOrder" key.
    if (this.sortOrders.isEmpty()) {
      machine.readCollectionNew("sortOrder", this.sortOrders);
    }

    machine.readCollectionNew("columnWidths", this.columnWidths);
    // Widths read here that are zero or negative are discarded.
    Iterator it = this.columnWidths.iterator();
    while (it.hasNext()) {
      // Columns whose widths are dropped here make getColumnWidth return null.
      if (((ColumnState)it.next()).getColumnWidth() <= 0) {
        it.remove();
      }
    } 
  }
}
