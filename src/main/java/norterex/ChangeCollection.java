package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The status set and both flags are computed once in the constructor. They do not follow later
 * changes to the collection that was passed in.
 */
public final class ChangeCollection {
  private final Collection items;
  private final StatusSet statusSet;
  private final boolean allUnchanged;
  private final boolean anyUnchanged;

  public ChangeCollection(Collection items) {
    this.items = items;

    statusSet = new StatusSet();
    // This starts false for an empty collection, so an empty collection never counts as all
    // unchanged.
    boolean unchangedA = items.size() > 0;
    boolean changedA = false;
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      FileChange element = (FileChange) iterator.next();
      statusSet.add(element.getStatus());
      boolean unchangedB = element.isUnchanged();
      unchangedA &= unchangedB;
      // This turns true as soon as any single element reports isUnchanged.
      changedA |= unchangedB;
    }

    allUnchanged = unchangedA;
    anyUnchanged = changedA;
  }

  /**
   * Returns the only item, or null when there are zero items or several.
   */
  public FileChange firstChange() {
    if (items.size() != 1) {
      return null;
    }
    return (FileChange) items.iterator().next();
  }

  public Collection getItems() {
    // The result is a read-only view, not a copy, so changes to the backing collection show
    // through it.
    Collection collectionB = Collections.unmodifiableCollection(items);
    if (collectionB != null) return collectionB;
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public boolean isSingle() {
    return items.size() == 1;
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public boolean isNotEmpty() {
    return items.size() > 0;
  }

  public boolean areAllUnchanged() {
    return allUnchanged;
  }

  public Collection getFirstLevelItems() {
    // AllChangesFilter accepts every kind, so this yields getRef(true) of every item, in iteration
    // order.
    return new ArrayList(filterRefs(new AllChangesFilter(this)));
  }

  public boolean isAnyUnchanged() {
    return anyUnchanged;
  }

  public ChangeRef singleBranch() {
    if (items.size() != 1) {
      return null;
    }
    return ((FileChange) items.iterator().next()).getRef(true);
  }

  public FileStatus singleStatus() {
    if (items.size() != 1) {
      return null;
    }
    return ((FileChange) items.iterator().next()).getStatus();
  }

  public int size() {
    return items.size();
  }

  public boolean containsAny(Set required) {
    // An empty collection answers false without consulting the status set.
    if (items.isEmpty()) {
      return false;
    }
    return statusSet.containsAny(required);
  }

  public List filter(ChangeKindFilter filter) {
    List filteredItems = new ArrayList();
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      FileChange change = (FileChange) iterator.next();
      // A null filter lets every change through.
      if (filter != null && !filter.accepts(change.getKind())) {
        continue;
      }
      filteredItems.add(change);
    }
    return filteredItems;
  }

  private Collection filterRefs(ChangeKindFilter filter) {
    List changes = filter(filter);

    Collection refs = new ArrayList(changes.size());
    for (Iterator iterator = changes.iterator(); iterator.hasNext(); ) {
      FileChange change = (FileChange) iterator.next();
      refs.add(change.getRef(true));
    }
    return refs;
  }
}
