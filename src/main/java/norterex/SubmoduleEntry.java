package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.internal.wc.SVNExternal;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * Submodule config for subdirectory of the current repository
 */
public class SubmoduleEntry {

  /**
   * The path is the external's path joined under owner. A non-numeric external revision yields -1
   * from getNumber. The branch defaults to the initial layout's trunk.
   */
  public static SubmoduleEntry fromExternal(@NotNull String owner, @NotNull SVNExternal e, boolean optional) {
    return new SubmoduleEntry(owner, PathUtil.joinPaths(owner, e.getPath()), e.getRevision().getNumber(),
            new RefSpec((e.getUnresolvedUrl())),
            BranchLayout.initial.getTrunkSpec(), RepositoryType.SVN, BranchLayout.initial, null, optional);
  }

  /**
   * The entry of an external definition found on the directory at owner; optional marks a file
   * external, which is kept but not cloned.
   */
  public static SubmoduleEntry create(@NotNull String owner, @NotNull SVNExternal e, boolean optional) {
    return fromExternal(owner, e, optional);
  }

  private final long revision;
  private final BranchLayout branches;
  private final String owner;           //repository root that owns this entity
  private final String path;            //repository path
  private final String name;            //configured name or null
  private final RefSpec url;
  private final SvnBranchBinding branch; //Ref specification for the submodule url branch
  private final RepositoryType section;
  private final boolean optional;

  SubmoduleEntry(String owner,
                 String path,
                 long revision,
                 RefSpec url,
                 SvnBranchBinding branch,
                 RepositoryType section,
                 BranchLayout branches,
                 String name,
                 boolean optional) {
    this.owner = owner;
    this.path = path;
    this.url = url;
    this.revision = revision;
    this.branch = branch;
    this.name = name;
    this.section = section;
    this.branches = branches;
    this.optional = optional;
  }

  public String getFullPath() {
    return PathUtil.relativeOrNull(owner, path);
  }

  public RefSpec getUrl() {
    // Dereferences branch, so this requires a non-null branch even though getBranch may return
    // null.
    return url.resolveAgainst(branch.getSvnPath());
  }

  public long getRevision() {
    return revision;
  }

  public String getPath() {
    return path;
  }

  public String getOwner() {
    return owner;
  }

  public String getDisplayName() {
    return name == null ? "<no name>" : name;
  }

  public BranchLayout getBranches() {
    return branches;
  }

  @Nullable
  public SvnBranchBinding getBranch() {
    return branch;
  }

  public RefSpec getRelativeUrl() {
    return url;
  }

  public RepositoryType getSection() {
    return section;
  }


  public boolean isOptional() {
    return optional;
  }

  /**
   * The configured name, or null when none is configured.
   */
  @Nullable
  public String getName() {
    return name;
  }

  /**
   * The URL as configured, not yet resolved against the branch.
   */
  public RefSpec getRefSpec() {
    return url;
  }

  @Nullable
  public SvnBranchBinding getBinding() {
    return branch;
  }

  /**
   * The revision that the URL is looked up at: the revision the external pins.
   */
  public long getPegRevision() {
    return revision;
  }

  /**
   * What identifies the external of a directory besides its path: the configured URL.
   */
  public String getKey() {
    return url.toString();
  }

  /**
   * The entry as a line of an svn:externals definition.
   */
  public String getDefinition() {
    return toSvnExternal();
  }

  public String resolveName() {
    LogHolder.checkNotNull(path);
    // Uses the owner when set and otherwise the parent directory of path.
    return owner == null ? PathUtil.dirName(path) : owner;
  }

  public String toSvnExternal() {
    // The full path relative to the owner becomes the external's target. The stored revision
    // becomes its operative revision.
    return (new SVNExternal(getFullPath(),
            getUrl().toString(), SVNRevision.BASE, SVNRevision.create(revision), true, false, true)).toString();
  }
}
