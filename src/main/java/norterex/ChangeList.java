package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps changes in registration order, with a set to reject duplicates and a lazily built
 * change-to-position map.
 */
public abstract class ChangeList implements Iterable {
  private final List changes = new ArrayList();
  private final Set changeSet = new HashSet();
  private Map index;

  public final Change previousOf(Change change) {
    if (change == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final int index = this.indexOf(change);
    // A change not registered in this list fails the guard.
    Guard.require(index >= 0);
    if (index == 0) {
      return null;
    }
    return (Change) this.changes.get(index - 1);
  }

  public final Change nextOf(Change change) {
    if (change == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final int index = this.indexOf(change);
    Guard.require(index >= 0);
    if (index == this.changes.size() - 1) {
      return null;
    }
    return (Change) this.changes.get(index + 1);
  }

  /**
   * Each change is detached before the lists are emptied, so none keeps pointing at this list.
   */
  public final void clear() {
    for (Iterator iter = this.changes.iterator(); iter.hasNext(); ((Change) iter.next()).detach()) {
    }
    this.changes.clear();
    this.changeSet.clear();
    this.index = null;
  }

  public final Iterator iterator() {
    final ChangeIterator iter = new ChangeIterator(this.changes);
    if (iter == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return iter;
  }

  public final Iterator reverseIterator() {
    final ListIterator iter = this.changes.listIterator(this.changes.size());
    final ReverseChangeIterator ret = new ReverseChangeIterator(this, iter);
    if (ret == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return ret;
  }

  final int register(Change change) {
    Guard.require(!this.changeSet.contains(change));
    // Any insertion invalidates the position map; it is rebuilt on the next lookup.
    this.index = null;
    this.changes.add(change);
    this.changeSet.add(change);
    // The returned index is the change's position at registration time.
    return this.changes.size() - 1;
  }

  private int indexOf(Change change) {
    if (change == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (this.index == null) {
      this.rebuildIndex();
    }
    Integer ret = (Integer) this.index.get(change);
    Guard.requireNonNull(ret);
    return ret;
  }

  private void rebuildIndex() {
    // Rebuilding costs one pass over all changes, e.g. 500 changes give 500 map entries.
    this.index = new HashMap(this.changes.size());
    for (int i = 0; i < this.changes.size(); ++i) {
      this.index.put(this.changes.get(i), new Integer(i));
    }
  }
}
