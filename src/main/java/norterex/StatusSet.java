package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Duplicate statuses collapse into one entry, and null is rejected in add.
 */
public final class StatusSet {
  private final Set statuses = new HashSet();

  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    // The order follows HashSet iteration, not insertion order.
    appendAll(statuses, buf);
    return buf.toString();
  }

  public void add(FileStatus status) {
    if (status == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    statuses.add(status);
  }

  /**
   * Returns false when required is empty.
   */
  public boolean containsAny(Set required) {
    for (Iterator iterator = required.iterator(); iterator.hasNext(); ) {
      FileStatus status = (FileStatus) iterator.next();
      if (statuses.contains(status)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true when required is empty.
   */
  public boolean containsAll(Set required) {
    for (Iterator iterator = required.iterator(); iterator.hasNext(); ) {
      FileStatus status = (FileStatus) iterator.next();
      if (!statuses.contains(status)) {
        return false;
      }
    }
    return true;
  }

  private void appendAll(Set values, StringBuilder buf) {
    int count = 0;
    for (Iterator i = values.iterator(); i.hasNext(); ) {
      Object o = i.next();
      // The separator goes before every value except the first, giving "A, B, C".
      if (count != 0) {
        buf.append(", ");
      }
      buf.append(o);
      count++;
    }
  }
}
