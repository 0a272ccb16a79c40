package norterex;

import org.jetbrains.annotations.NotNull;

public interface BooleanStore {
  /**
   * Returns b when no value was stored under name.
   */
  boolean getBoolean(@NotNull String name, boolean b);
  void setBoolean(@NotNull String name, boolean b);
}
