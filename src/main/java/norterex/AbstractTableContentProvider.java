package norterex;

import java.util.Comparator;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides no-op lifecycle methods and holds the comparator that subclasses use to sort.
 */
abstract class AbstractTableContentProvider implements IContentProvider {
  /**
   * Null means the elements are left unsorted.
   */
  protected Comparator comparator;

  public final void dispose() {
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
  }

  public void reset() {
  }

  public void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }
}
