package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A path of the model to scan, rescan or remove.
 */
final class ScanRequest {
  private final VfsPath path;
  private final ScanAction action;

  ScanRequest(@NotNull VfsPath path, @NotNull ScanAction action) {
    this.path = path;
    this.action = action;
  }

  @NotNull
  public VfsPath getPath() {
    return path;
  }

  @NotNull
  public ScanAction getAction() {
    return action;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ScanRequest)) {
      return false;
    }
    ScanRequest other = (ScanRequest) o;
    return path.equals(other.path) && action == other.action;
  }

  public int hashCode() {
    return path.hashCode() * 31 + action.hashCode();
  }

  public String toString() {
    return action + " " + path;
  }
}
