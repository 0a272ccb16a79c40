package norterex;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Supplies the list input as an array, sorted with the current comparator when one is set.
 */
final class SortedContentProvider extends AbstractTableContentProvider implements IStructuredContentProvider {
  private static final LogSink logger = LogManager.getLogSink("q.table");

  SortedContentProvider() {
  }

  public Object[] getElements(Object element) {
    List list = (List)element;
    // Sorting a copy leaves the caller's list in its original order.
    Object[] elements = list.toArray(new Object[list.size()]);
    if (comparator != null) {
      try {
        Arrays.sort(elements, comparator);
      } catch (IllegalArgumentException e) {
        logger.error("Error comparing with " + comparator.toString());
        Object[] values = elements;
        int count = elements.length;

        for(int i = 0; i < count; ++i) {
          Object value = values[i];
          logger.error(value);
        }

        throw e;
      }
    }

    return elements;
  }
}
