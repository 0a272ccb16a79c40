package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the node that a clone into a new project runs under: the node of the window that shows
 * the project, where the hint's window is preferred when it can take the project.
 */
public interface GitFactory {
  /**
   * The hint may be null; a node is always returned.
   */
  @NotNull
  CloneNode createNode(@NotNull CloneHolder project, @Nullable CloneNode hint);
}
