package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Table row for one changed file or submodule; the kind and paths are set after construction.
 */
final class ChangedFileRow {

  private final List children;
  private final VfsPath entry;
  private final FileType status;

  private ChangeKind newPath;
  private CommitId path;
  private CommitId oldPath;
  private RenameInfo renameInfo;
  /** The commit whose files list the entry. */
  private CommitId commit;

  /**
   * Kind, paths, rename info and commit stay null until their setters run.
   */
  public ChangedFileRow(@NotNull VfsPath entry, @NotNull FileType status) {
    children = new ArrayList();
    // Only file and submodule entries are accepted; directories and other types fail here.
    Guard.require(status == FileType.FILE || status == FileType.SUBMODULE);
    this.status = status;
    this.entry = entry;
  }

  @Override
  public String toString() {
    return entry.toString() + NodeFormatter.describe(this);
  }

  @NotNull
  public VfsPath getEntry() {
    return entry;
  }

  @NotNull
  public FileType getStatus() {
    return status;
  }

  /**
   * The field named newPath holds the change kind, and getPath depends on it.
   */
  public ChangeKind getStatusKind() {
    return newPath;
  }

  public void setNewPath(ChangeKind newPath) {
    // A null kind is accepted here; getPath then returns the new path, and the name column throws
    // when it draws the row.
    this.newPath = newPath;
  }

  /**
   * Read-only view; children are added only through addChild.
   */
  public List getChildren() {
    return Collections.unmodifiableList(children);
  }

  public CommitId getNewPath() {
    return path;
  }

  /**
   * A null new path is rejected, while setOldPath accepts null.
   */
  public void setPath(CommitId path) {
    this.path = Guard.requireNonNull(path);
  }

  // deleted entries only have their old path
  @NotNull
  public CommitId getPath() {
    // A deleted entry has no new path, so its old path is returned; for any other kind, including
    // an unset kind, the new path is used.
    CommitId path = newPath != ChangeKind.DELETED ? this.path : oldPath;
    return path;
  }

  public CommitId getOldPath() {
    return oldPath;
  }

  public void setOldPath(CommitId oldPath) {
    // Only a deleted entry reads its old path through getPath and getId.
    this.oldPath = oldPath;
  }

  public RenameInfo getRenameInfo() {
    return renameInfo;
  }

  public void setRenameInfo(RenameInfo renameInfo) {
    this.renameInfo = renameInfo;
  }


  public void addChild(ParentChange u) {
    // Order of addition matters: getDetails reads only the first child.
    children.add(u);
  }

  /**
   * The id of the entry as it stands: the new one, or the old one of a deleted entry.
   */
  public CommitId getId() {
    return getPath();
  }

  /**
   * The commit whose files list the entry: the revision of the file that a row of it stands for.
   */
  public CommitId getTargetId() {
    return commit;
  }

  public void setCommit(CommitId commit) {
    // Not checked for null; getTargetId returns whatever was set last.
    this.commit = commit;
  }

  /**
   * The revision the entry is compared with; null for an added entry.
   */
  public CommitId getDetails() {
    // Only the first child is read, so further children never change the result.
    return children.isEmpty() ? null : ((ParentChange) children.get(0)).getPath();
  }

  /**
   * The entries the row was built from, as added through addChild.
   */
  public List getParents() {
    // The same read-only list as getChildren.
    return getChildren();
  }

  /**
   * The type of the entry, file or submodule.
   */
  @NotNull
  public FileType getRoot() {
    return status;
  }
}
