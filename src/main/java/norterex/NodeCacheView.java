package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git ref held by its full name: a local branch ("refs/heads/main"), a remote-tracking branch
 * ("refs/remotes/origin/main"), a tag ("refs/tags/v1"), HEAD or NONE, the ref that names no branch.
 * Equality and hashing use only the full name. As a revision it stands for the commit it points
 * at, which the repository resolves by the full name.
 */
public class NodeCacheView implements Revision {
  public static final String HEADS = "refs/heads/";
  public static final String REMOTES = "refs/remotes/";
  public static final String TAGS = "refs/tags/";

  public static final NodeCacheView HEAD = new NodeCacheView("HEAD");
  /** No branch at all: work on HEAD itself. */
  public static final NodeCacheView NONE = new NodeCacheView("");

  @NotNull
  private final String fullName;

  /**
   * Takes the name as it is, without the refs/heads/ prefixing that parse adds.
   */
  protected NodeCacheView(@NotNull String fullName) {
    this.fullName = fullName;
  }

  /**
   * The ref of a full name such as "refs/heads/main" or "HEAD"; a name without the "refs/" prefix
   * is taken as a local branch.
   */
  @NotNull
  public static NodeCacheView parse(@NotNull String name) {
    if (name == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // HEAD and the empty name return the shared constants, so parsed names compare == to them.
    if (name.equals("HEAD")) {
      return HEAD;
    }
    if (name.isEmpty()) {
      return NONE;
    }
    // Pseudo refs such as MERGE_HEAD or FETCH_HEAD keep their name.
    boolean pseudoRef = name.endsWith("HEAD") && name.indexOf('/') < 0 && name.equals(name.toUpperCase());
    // For example, "main" gives "refs/heads/main", while "refs/tags/v1" and "ORIG_HEAD" stay.
    // "fooHEAD" and "x/HEAD" get refs/heads/, failing the upper-case and slash tests.
    return new NodeCacheView(name.startsWith("refs/") || pseudoRef ? name : HEADS + name);
  }

  /** Same as {@link #parse(String)}. */
  @NotNull
  public static NodeCacheView of(@NotNull String fullName) {
    return parse(fullName);
  }

  /** Same as {@link #parse(String)}. */
  @NotNull
  public static NodeCacheView ofRef(@NotNull String fullName) {
    return parse(fullName);
  }

  /** Same as {@link #fromRefName(RefName)}. */
  @NotNull
  public static NodeCacheView ofRef(@NotNull RefName refName) {
    return fromRefName(refName);
  }

  /**
   * The remote-tracking branch of the remote for a branch path, e.g. "origin" and "feature/x" give
   * "refs/remotes/origin/feature/x".
   */
  @NotNull
  public static NodeCacheView of(@NotNull String remoteName, @NotNull String path) {
    // Neither part is checked; an empty remote gives "refs/remotes//" followed by the path.
    return new NodeCacheView(REMOTES + remoteName + "/" + path);
  }

  /** The local branch of the short name, e.g. "main" gives "refs/heads/main". */
  @NotNull
  public static NodeCacheView localBranch(@NotNull String branchName) {
    // Unlike parse, a full name is prefixed again: "refs/heads/x" gives "refs/heads/refs/heads/x".
    return "HEAD".equals(branchName) ? HEAD : new NodeCacheView(HEADS + branchName);
  }

  /** Same as {@link #localBranch(String)}. */
  @NotNull
  public static NodeCacheView ofBranch(@NotNull String branchName) {
    return localBranch(branchName);
  }

  /**
   * The local branch at the path, so that refs of a remote and remote-tracking refs compare by the
   * branch path alone.
   */
  @NotNull
  public static NodeCacheView ofPath(@NotNull String path) {
    return localBranch(path);
  }

  /** The tag of the short name, e.g. "v1" gives "refs/tags/v1". */
  @NotNull
  public static NodeCacheView forName(@NotNull String tagName) {
    // Always prefixed, with no special case for HEAD or for full names.
    return new NodeCacheView(TAGS + tagName);
  }

  @NotNull
  public static NodeCacheView fromRefName(@NotNull RefName refName) {
    return parse(refName.getName());
  }

  @NotNull
  public static RefName toRefName(@NotNull NodeCacheView ref) {
    return RefName.ofFullName(ref.getFullName());
  }

  /**
   * The refs of the collection, which may hold refs, ref names and full names, in its order.
   */
  @NotNull
  public static List ofAll(@NotNull Collection refs) {
    // Other elements go through String.valueOf, so a null element becomes the local branch
    // "refs/heads/null".
    List result = new ArrayList(refs.size());
    for (Iterator it = refs.iterator(); it.hasNext(); ) {
      Object ref = it.next();
      if (ref instanceof NodeCacheView) {
        result.add(ref);
      } else if (ref instanceof RefName) {
        result.add(fromRefName((RefName) ref));
      } else {
        result.add(parse(String.valueOf(ref)));
      }
    }
    return result;
  }

  /**
   * The remote-tracking branch of the remote with the local branch's path.
   */
  @NotNull
  public static NodeCacheView ofRemote(@NotNull String remoteName, @NotNull NodeCacheView branch) {
    return of(remoteName, branch.getPath());
  }

  /**
   * The remote-tracking branch of the remote for a branch path, e.g. "origin" and "main".
   */
  @NotNull
  public static NodeCacheView ofRemote(@NotNull String remoteName, @NotNull String branchPath) {
    return of(remoteName, branchPath);
  }

  /**
   * The remote ref that a Subversion mirror keeps for a local branch, "refs/remotes/trunk" for
   * "refs/heads/trunk"; other refs stay as they are.
   */
  @NotNull
  public static NodeCacheView asRemote(@NotNull NodeCacheView ref) {
    // For example, "refs/heads/trunk" gives "refs/remotes/trunk", which getRemoteName and getPath
    // both read as "trunk".
    return ref.isLocal() ? new NodeCacheView(REMOTES + ref.getPath()) : ref;
  }

  @NotNull
  public String getFullName() {
    return fullName;
  }

  /** The name the ref is shown and entered by, as {@link #getBranchName()} gives it. */
  @NotNull
  public String getName() {
    return getBranchName();
  }

  /**
   * The name without the kind prefix: "main" for a local branch, "origin/main" for a
   * remote-tracking branch, "v1" for a tag; HEAD keeps its name.
   */
  @NotNull
  public String getBranchName() {
    // The three prefixes exclude each other, so their order does not matter. Any other name is
    // returned whole.
    if (fullName.startsWith(HEADS)) {
      return fullName.substring(HEADS.length());
    }
    if (fullName.startsWith(REMOTES)) {
      return fullName.substring(REMOTES.length());
    }
    if (fullName.startsWith(TAGS)) {
      return fullName.substring(TAGS.length());
    }
    return fullName;
  }

  /**
   * The branch path: for a remote-tracking branch without its remote, e.g. "feature/x" for
   * "refs/remotes/origin/feature/x".
   */
  @NotNull
  public String getPath() {
    // Only the first slash separates the remote: "refs/remotes/origin/feature/x" gives
    // "feature/x". Without a slash the whole rest is the path.
    if (isRemote()) {
      String rest = fullName.substring(REMOTES.length());
      int slash = rest.indexOf('/');
      return slash >= 0 ? rest.substring(slash + 1) : rest;
    }
    return getBranchName();
  }

  /**
   * The remote of a remote-tracking branch, or null for any other ref.
   */
  @Nullable
  public String getRemoteName() {
    if (!isRemote()) {
      return null;
    }
    String rest = fullName.substring(REMOTES.length());
    int slash = rest.indexOf('/');
    // Without a slash the whole rest is the remote: "refs/remotes/trunk" gives "trunk".
    return slash >= 0 ? rest.substring(0, slash) : rest;
  }

  public boolean isHead() {
    // Also compares by name, since the protected constructor can make other instances named HEAD.
    return this == HEAD || fullName.equals("HEAD");
  }

  public boolean isNone() {
    return fullName.isEmpty();
  }

  public boolean isLocal() {
    return fullName.startsWith(HEADS);
  }

  public boolean isRemote() {
    return fullName.startsWith(REMOTES);
  }

  public boolean isTag() {
    return fullName.startsWith(TAGS);
  }

  /** A local or a remote-tracking branch. */
  public boolean isBranch() {
    return isLocal() || isRemote();
  }

  /** The full name, as JGit takes it for reflogs and ref updates. */
  @NotNull
  public String getRefName() {
    return fullName;
  }

  /** The name shown in lists, the same as {@link #getBranchName()}. */
  @NotNull
  public String getShortName() {
    return getBranchName();
  }

  /** The tag name of a tag, or null for any other ref. */
  @Nullable
  public String getTag() {
    return isTag() ? fullName.substring(TAGS.length()) : null;
  }

  /**
   * The node a branch is grouped under in the ref tree: its remote for a remote-tracking branch,
   * else the folder, "feature" for "feature/x"; null for a name without folder.
   */
  @Nullable
  public RefKey getKey() {
    if (isRemote()) {
      String remote = getRemoteName();
      // Remote-tracking branches group by remote alone, however deep their path.
      return remote != null && !remote.isEmpty() ? new RefKey(remote) : null;
    }
    String name = getBranchName();
    int slash = name.lastIndexOf('/');
    // The last slash decides, so "a/b/c" goes under "a/b". A name starting with "/" and no other
    // slash gets no folder.
    return slash > 0 ? new RefKey(name.substring(0, slash)) : null;
  }

  /** HEAD, or NONE, which works on HEAD itself. */
  public boolean isHeadRef() {
    return isHead() || isNone();
  }

  public boolean isLocalBranch() {
    return isLocal();
  }

  public boolean isRemoteTracking() {
    return isRemote();
  }

  /** Local branches are the refs that can track a remote-tracking branch. */
  public boolean isTracked() {
    return isLocal();
  }

  /** HEAD has no tracking configuration of its own. */
  public boolean isUntracked() {
    return isHead();
  }

  /** The peeled form of a tag, "refs/tags/v1^{}", as a remote lists it. */
  public boolean isPeeled() {
    return fullName.endsWith("^{}");
  }

  /**
   * The symbolic HEAD of a remote ("refs/remotes/origin/HEAD") and a local branch literally named
   * HEAD: refs that name no branch of their own.
   */
  public boolean isSpecial() {
    // Matches "refs/remotes/origin/HEAD" and "refs/heads/HEAD", and also deeper names such as
    // "refs/heads/feature/HEAD".
    return (isLocal() || isRemote()) && (fullName.endsWith("/HEAD"));
  }

  /**
   * The refs git writes while a merge, cherry-pick or revert waits for its conflicts to be
   * resolved.
   */
  public boolean isUnmerged() {
    // Exact names only; a full name under refs/ never matches.
    return fullName.equals("MERGE_HEAD") || fullName.equals("CHERRY_PICK_HEAD") || fullName.equals("REVERT_HEAD");
  }

  /** Every ref but NONE names something. */
  public boolean isValid() {
    return !isNone();
  }

  /** A ref is never the boundary of a log walk. */
  public boolean isBoundary() {
    return false;
  }

  /** The revision string git resolves: the full name. */
  public String getId() {
    return fullName;
  }

  public String getLabel() {
    return getShortName();
  }

  /** A ref has no date of its own; that of its commit is read from the commit. */
  public Date getDate() {
    return null;
  }

  public String getSummary() {
    if (isTag()) {
      return "tag " + getShortName();
    }
    if (isRemote()) {
      return "remote branch " + getShortName();
    }
    // Refs of no kind above, such as HEAD or a pseudo ref, show their full name.
    return isLocal() ? "branch " + getShortName() : fullName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof NodeCacheView)) {
      return false;
    }
    // Only the full name counts, so a subclass instance equals a plain one with the same name.
    return fullName.equals(((NodeCacheView) o).fullName);
  }

  @Override
  public int hashCode() {
    return fullName.hashCode();
  }

  @Override
  public String toString() {
    return fullName;
  }
}
