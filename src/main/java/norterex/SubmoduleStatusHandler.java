package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the evaluated status of each svn submodule that a StatusOperation matches.
 */
public interface SubmoduleStatusHandler {

  /**
   * Takes no action: the operation still collects every status in its result.
   */
  SubmoduleStatusHandler DEFAULT = new SubmoduleStatusHandler() {
    // Does nothing; statuses are still collected by the operation.
    public void onStatus(@NotNull SubmoduleStatus status, @NotNull SubmoduleEntry entry, @Nullable SvnUrl url) {
    }
  };

  /**
   * Called once per matched submodule; url may be null.
   */
  void onStatus(@NotNull SubmoduleStatus status, @NotNull SubmoduleEntry entry, @Nullable SvnUrl url) throws VcsException;
}
