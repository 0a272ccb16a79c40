package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Merges a revision into the working copy of the view it belongs to; the work is handed to the
 * given runner.
 */
public interface MergeRunner {
  /**
   * The runner receives the work; the revision names what is merged into the view's working copy.
   */
  void merge(@NotNull Revision revision, @NotNull TaskRunner executor);
}
