package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Children and branches are sorted lazily: a true flag means a sort is pending. The setters raise
 * the flag and the getters sort once and clear it.
 */
public class RepoDirectoryNode implements RepoTreeNode, RepoItem {
  private final List children;
  private final List branches;
  private final VfsPath ref;
  private final RepoDirectoryNode parent;
  private TreeEntry item;
  private boolean childrenSorted;
  private boolean branchesSorted;

  public static RepoDirectoryNode create(RepoDirectoryNode parent, VfsPath fileRef) {
    return new RepoDirectoryNode(parent, fileRef);
  }

  /**
   * parent is not checked and may be null; ref must not be null.
   */
  protected RepoDirectoryNode(RepoDirectoryNode parent, VfsPath ref) {
    // A null parent is allowed.
    if (ref == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    children = new ArrayList();
    branches = new ArrayList();
    this.parent = parent;
    this.ref = ref;
  }

  /**
   * Sorts by name on the first read after setChildren, then returns a read-only view.
   */
  public final Collection getChildren() {
    if (childrenSorted) {
      // A new comparator bound to this node is built for every pending sort.
      Collections.sort(children, new RepoNodeNameComparator(this));
      childrenSorted = false;
    }
    // This is a read-only view, not a copy: a later setChildren also changes a collection handed
    // out earlier.
    List collectionB = Collections.unmodifiableList(children);
    if (collectionB != null) return collectionB;
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public final VfsPath getRef() {
    return ref;
  }

  public List getBranches() {
    if (branchesSorted) {
      Collections.sort(branches, new ChangeNameComparator(this));
      branchesSorted = false;
    }
    List collectionB = Collections.unmodifiableList(branches);
    if (collectionB != null) return collectionB;
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public String getName() {
    String name = ref.getName();
    if (name != null) return name;
    throw new IllegalStateException("@NotNull method must not return null");
  }

  /**
   * Returns the same field as getFileItem; it stays null until setItem is called.
   */
  public final TreeEntry getItem() {
    return item;
  }

  /**
   * The item must be a RepositoryEntry, otherwise ClassCastException is thrown; a null item throws
   * NullPointerException.
   */
  public final Repository getBranch() {
    return ((RepositoryEntry) item).getRepository();
  }

  @Override
  public String toString() {
    return ref + NodeFormatter.describe(this);
  }

  public final RepoDirectoryNode getParent() {
    return parent;
  }

  public final TreeEntry getFileItem() {
    return item;
  }

  public final void setItem(TreeEntry item) {
    // Once set, the item is never null again.
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.item = item;
  }

  /**
   * Replaces the previous contents with a copy of the argument; a null argument throws
   * NullPointerException.
   */
  public final void setBranches(Collection branches) {
    // The list is cleared before copying, so passing the view returned by getBranches leaves it
    // empty, and a null argument also leaves it empty.
    this.branches.clear();
    this.branches.addAll(branches);
    // Set on every call; the sort itself waits for the next getBranches.
    branchesSorted = true;
  }

  public final void setChildren(Collection children) {
    // As with setBranches, passing the view from getChildren empties the list, because it is
    // cleared first.
    this.children.clear();
    this.children.addAll(children);
    childrenSorted = true;
  }
}
