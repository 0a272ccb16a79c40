package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Walks a change list from first to last. Removal is not supported, so the change list cannot be
 * altered through this iterator.
 */
class ChangeIterator implements Iterator {
  private final Iterator iterator;

  ChangeIterator(List changes) {
    this.iterator = changes.iterator();
  }

  @Override
  public boolean hasNext() {
    return this.iterator.hasNext();
  }

  @Override
  public Object next() {
    // The cast makes an element that is not a Change fail here with ClassCastException, not later
    // at the caller.
    return (Change) this.iterator.next();
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
