package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders by the primary comparator and falls back to the secondary one where the primary calls two
 * items equal.
 */
final class CompositeComparator implements Comparator {
  private final Comparator primary;
  private final Comparator secondary;

  CompositeComparator(@NotNull Comparator primary, @NotNull Comparator secondary) {
    if (primary == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (secondary == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public int compare(Object first, Object second) {
    // Both items are passed to the comparators as they are, nulls included.
    int result = primary.compare(first, second);
    // The secondary comparator is only consulted on a tie, so it orders items within the primary's
    // equal groups.
    return result != 0 ? result : secondary.compare(first, second);
  }
}
