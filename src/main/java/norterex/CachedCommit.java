package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;

/**
 * Commit node keyed by id; parents are loaded lazily through the cache when the node was built
 * from an id alone.
 */
public class CachedCommit {

  private final ObjectKey commitId;
  private List parents;
  /**
   * Used only to load parents lazily for a node built from an id alone.
   */
  private CommitCache cache;


  CachedCommit(CommitCache cache, ObjectKey key) {
    this.cache = cache;
    commitId = key;
    // Null parents mean not yet loaded; getParents fetches them from the cache on first call.
    parents = null;
  }

  CachedCommit(CommitCache cache, RevCommit rawCommit) {
    this.cache = cache;
    // copy() gives an id detached from the RevCommit, so the key does not hold the walk's object.
    commitId = ObjectKey.of(rawCommit.copy());
    // Parents are built at once from the commit, so this node never asks the cache for them.
    parents = parentsOf(rawCommit);
  }

  /**
   * Equality and hash use only the commit id, matching the key the cache stores under.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    // getClass rather than instanceof: an instance of a subclass never equals an instance of this
    // class.
    if (o == null || getClass() != o.getClass()) return false;

    CachedCommit that = (CachedCommit)o;

    if (commitId != null ? !commitId.equals(that.commitId) : that.commitId != null) return false;

    return true;
  }

  public int hashCode() {
    return commitId != null ? commitId.hashCode() : 0;
  }

  public String toString() {
    return commitId.toString();
  }

  public ObjectKey getCommitId() {
    return commitId;
  }

  public List getParents() {
    if (parents == null) {
      parents = loadParents();
    }
    return parents;
  }

  public int getParentCount() {
    return getParents().size();
  }

  /**
   * An out-of-range index returns null instead of throwing; a negative index is still passed to
   * List.get.
   */
  public CachedCommit getParent(int index) {
    if (index >= getParentCount()) {
      return null;
    }
    return (CachedCommit)getParents().get(index);
  }

  public List parentsOf(RevCommit rawCommit) {
    // Sized to the parent count; a root commit gives an empty list, which getParents keeps since
    // it is not null.
    List parents = new ArrayList(rawCommit.getParentCount());
    if (rawCommit.getParentCount() > 0) {
      RevCommit[] commitParents = rawCommit.getParents();
      int length = commitParents.length;
      for (int i = 0; i < length; i++) {
        RevCommit parent = commitParents[i];
        // Parents built here are new nodes, not taken from the cache, so they may be duplicates of
        // cached nodes with the same id.
        parents.add(new CachedCommit(cache, ObjectKey.fromNullable(parent.copy())));
      }
    }
    return parents;
  }

  private List loadParents() {
    // Whatever the cache returns is kept; getParents calls this again only while parents are still
    // null.
    return cache.getParents(getCommitId());
  }

}
