package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the roots chosen in a root dialog: the dialog sets the current ones, its selector control
 * changes them, and OK reads them back; null while nothing is chosen.
 */
public final class RootValueHandler {
  @Nullable
  private RootSet value;

  public RootValueHandler() {
  }

  /**
   * Reads and writes share the instance lock, so a value set on one thread is seen on another.
   */
  @Nullable
  public synchronized RootSet getValue() {
    return this.value;
  }

  public synchronized void setValue(@Nullable RootSet value) {
    this.value = value;
  }

  @Override
  public String toString() {
    // Goes through getValue, taking the same lock.
    return String.valueOf(getValue());
  }
}
