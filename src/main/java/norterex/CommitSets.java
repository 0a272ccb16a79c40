package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Sets of selected commit rows, compared to tell whether the selection changed.
 */
final class CommitSets {
  private CommitSets() {
  }

  /**
   * A new set on each call: duplicate rows collapse and their order is lost.
   */
  public static <T> Set<T> toSet(Collection<? extends T> nodes) {
    return new HashSet<T>(nodes);
  }
}
