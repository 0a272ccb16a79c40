package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A tab-like group of layout items with one selected id; whenever the group has children a
 * selection is kept, falling back to the first child.
 */
public final class TreeGroup extends LayoutChild {
  private String selectedId;
  final List children = new LinkedList();

  @Override
  void accept(LayoutVisitor visitor) {
    if (visitor == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      visitor.visitGroup(this);
    }
  }

  /**
   * The weight is the largest child weight, or 0 for an empty group.
   */
  @Override
  public int getWeight(boolean includeHeight) {
    int maxWeight = 0;

    LayoutItem child;
    for (Iterator it = children.iterator(); it.hasNext(); maxWeight = Math.max(maxWeight, child.getWeight(includeHeight))) {
      child = (LayoutItem) it.next();
    }
    return maxWeight;
  }

  /**
   * Equality and the hash depend only on the children, never on the selection.
   */
  @Override
  public int hashCode() {
    return children.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && this.getClass() == obj.getClass()) {
      TreeGroup group = (TreeGroup) obj;
      return children.equals(group.children);
    } else {
      return false;
    }
  }

  public void acceptChildren(LayoutVisitor visitor) {
    if (visitor == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Iterator it = children.iterator();
    while (it.hasNext()) {
      LayoutItem child = (LayoutItem) it.next();
      visitor.visitItem(child);
    }
  }

  /**
   * An item may belong to only one group at a time; the first child added becomes the selection.
   */
  public void addItem(LayoutItem item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Guard.require(item.getGroup() == null);
      item.setGroup(this);
      children.add(item);
      ensureSelection();
    }
  }

  /**
   * Removing the selected item moves the selection to the new first child, or clears it when the
   * group becomes empty.
   */
  public void removeItem(LayoutItem item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Guard.require(item.getGroup() == this);
      item.setGroup(null);
      Guard.require(children.remove(item));
      if (item.itemId.equals(selectedId)) {
        selectedId = null;
      }

      ensureSelection();
    }
  }

  public List getChildren() {
    return Collections.unmodifiableList(children);
  }

  public void add(LayoutItem item) {
    addItem(item);
  }

  /**
   * Takes item out of this group, its current one.
   */
  public void remove(LayoutItem item) {
    removeItem(item);
  }

  /**
   * Hands each child to the visitor, in order.
   */
  public void accept2(TextWriterVisitor visitor) {
    acceptChildren(visitor);
  }

  public void setSelectedId(String id) {
    select(id);
  }

  public void setCurrentId(String id) {
    select(id);
  }

  /**
   * Throws when the group is empty, because no selection exists then.
   */
  public String getSelectedId() {
    if (selectedId == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return selectedId;
    }
  }

  public void select(String id) {
    if (id == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      boolean found = false;

      LayoutItem item;
      for (Iterator it = children.iterator(); it.hasNext(); found |= id.equals(item.itemId)) {
        item = (LayoutItem) it.next();
      }

      if (!found) {
        throw new CheckFailedException("invalid id " + id);
      } else {
        selectedId = id;
      }
    }
  }

  /**
   * Drops every child whose expand flag is off, clearing the selection if that child was selected,
   * then reselects; returns whether any child remains.
   */
  final boolean pruneUnselectable() {
    Set excluded = new HashSet();
    Iterator it = children.iterator();

    while (true) {
      while (it.hasNext()) {
        LayoutItem child = (LayoutItem) it.next();
        if (!child.isExpandFlag()) {
          excluded.add(child);
          if (selectedId != null && Equality.areEqual(selectedId, child.itemId)) {
            selectedId = null;
          }
        }
      }

      children.removeAll(excluded);
      ensureSelection();
      return children.size() > 0;
    }
  }

  private void ensureSelection() {
    if (selectedId == null && children.size() > 0) {
      selectedId = ((LayoutItem) children.get(0)).itemId;
    }

  }
}
