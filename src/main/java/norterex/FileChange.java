package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One changed file of a change list: its path, status and kind of change, and the refs it is shown
 * under, the current one and the one it had before a rename or copy.
 */
public class FileChange implements FilterEntry {
  @NotNull
  private final VfsPath path;
  @NotNull
  private final FileStatus status;
  @NotNull
  private final ChangeKind kind;
  @NotNull
  private final ChangeRef ref;
  @NotNull
  private final ChangeRef originalRef;
  @Nullable
  private final String caption;
  private final boolean duplicate;

  public FileChange(@NotNull VfsPath path, @NotNull FileStatus status, @NotNull ChangeKind kind, @NotNull ChangeRef ref,
                    @Nullable ChangeRef originalRef, @Nullable String caption, boolean duplicate) {
    // These checks enforce the @NotNull parameters. originalRef and caption may be null.
    if (path == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (status == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (kind == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (ref == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.path = path;
    this.status = status;
    this.kind = kind;
    this.ref = ref;
    // originalRef defaults to ref, so getRef(false) is never null. For anything other than a
    // rename or copy it equals the current ref.
    this.originalRef = originalRef != null ? originalRef : ref;
    this.caption = caption;
    this.duplicate = duplicate;
  }

  @NotNull
  public VfsPath getPath() {
    return path;
  }

  /** The path that the change list shows; its last name is the label. */
  @NotNull
  public VfsPath getDisplayPath() {
    // This is the same path as getPath.
    return path;
  }

  @NotNull
  public FileStatus getStatus() {
    return status;
  }

  @NotNull
  public ChangeKind getKind() {
    return kind;
  }

  /**
   * The index side of the change, from its kind; null for a file the index does not hold
   * (untracked or ignored).
   */
  @Nullable
  public ChangeData getData() {
    // Untracked and ignored files give null whatever their kind.
    if (status == FileStatus.UNVERSIONED || status == FileStatus.IGNORED) {
      return null;
    }
    ChangeType type;
    switch (kind) {
      case ADDED: type = ChangeType.ADDED; break;
      case DELETED: type = ChangeType.DELETED; break;
      case RENAMED: type = ChangeType.RENAMED; break;
      case COPIED: type = ChangeType.COPIED; break;
      case CONFLICTED: type = ChangeType.CONFLICTED; break;
      // A type change and a mode-only change both count as an index modification.
      case MODIFIED: case TYPE_CHANGED: case MODE_MODIFIED: type = ChangeType.MODIFIED; break;
      // Any other kind maps to UNCHANGED.
      default: type = ChangeType.UNCHANGED;
    }
    // ADDED maps to ABSENT and UNCHANGED stays UNCHANGED. Every other type, DELETED included, maps
    // to CHANGED.
    HeadStatus head = type == ChangeType.ADDED ? HeadStatus.ABSENT
        : type == ChangeType.UNCHANGED ? HeadStatus.UNCHANGED : HeadStatus.CHANGED;
    return new ChangeData(type, head);
  }

  public boolean isUnchanged() {
    return FileStatus.isUnchanged(status);
  }

  /**
   * The ref of the file now when current is true, else the ref it had before a rename or copy;
   * both are the same for other changes.
   */
  @NotNull
  public ChangeRef getRef(boolean current) {
    return current ? ref : originalRef;
  }

  @Nullable
  public String getCaption() {
    return caption;
  }

  /** Whether the same file stands in the list more than once. */
  public boolean isDuplicate() {
    return duplicate;
  }

  @Override
  public String toString() {
    return path + " (" + status + ")";
  }
}
