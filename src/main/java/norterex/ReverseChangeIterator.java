package norterex;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Walks a change list from last to first; the list iterator must start positioned after the last
 * element.
 */
class ReverseChangeIterator implements Iterator {
  final ChangeList list;
  final ListIterator iterator;

  ReverseChangeIterator(ChangeList list, ListIterator iterator) {
    this.list = list;
    this.iterator = iterator;
  }

  @Override
  public boolean hasNext() {
    return this.iterator.hasPrevious();
  }

  public Change previousChange() {
    return (Change) this.iterator.previous();
  }

  @Override
  public void remove() {
    // Removal is not supported, so the change list cannot be altered through this iterator.
    throw new UnsupportedOperationException();
  }

  @Override
  public Object next() {
    return this.previousChange();
  }
}
