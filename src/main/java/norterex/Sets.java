package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for sets.
 */
public final class Sets {

  private Sets() {
  }

  /**
   * A copy of the elements in their iteration order that its receiver may change freely.
   */
  @NotNull
  public static Set copyOf(@NotNull Collection elements) {
    if (elements == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // LinkedHashSet keeps first-seen order and drops duplicates, so the copy can be smaller than
    // the input.
    return new LinkedHashSet(elements);
  }
}
