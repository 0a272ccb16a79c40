package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What a table of commits does with its rows when the user opens them, by Enter or a double click.
 */
public interface TableActionHandler {
  /**
   * TableActions never passes an empty list.
   */
  void openRows(@NotNull List selectedRows);
}
