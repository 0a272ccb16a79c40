package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Search task that shows the filtered items followed by matching entries that are not among them.
 */
class FilteringTask extends SearchTask {
  final ModelRoot owner;

  FilteringTask(ModelRoot owner, SearchFieldBase taskQueue, ColumnTable table, DataListener column) {
    super(taskQueue, table, column);
    this.owner = owner;
  }

  @Override
  protected void applyValue(String term, boolean flag, ColumnTable table) {
    if (table == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }

    // With no items the table is cleared and the progress callback is skipped.
    if (owner.matchedItems == null) {
      table.setItems(Collections.emptyList());
      return;
    }

    List list = new ArrayList();

    List filtered = owner.selectedSource.filter(owner.matchedItems, term, flag, owner.nodeSource);
    list.addAll(filtered);

    Set items = new HashSet(filtered);
    Set diff = new HashSet();

    // Entries are added only for a non-null term; duplicates of filtered items are skipped.
    if (term != null) {
      List filteredEntries = owner.selectedSource.filter(owner.unmatchedItems, term, flag, owner.nodeSource);
      for (Iterator iterator = filteredEntries.iterator(); iterator.hasNext();) {
        Object object = iterator.next();
        if (!items.contains(object)) {
          // Extra entries are marked as a difference only when at least one item matched.
          if (!items.isEmpty()) {
            diff.add(object);
          }
          list.add(object);
        }
      }
    }

    table.setItems(list, diff, owner.suppressSelection, false);

    if (owner.filterPanel != null) {
      owner.filterPanel.update(owner.searchResult, owner.unmatchedItems.size());
    }
  }
}
