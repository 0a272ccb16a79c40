package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SubmoduleEntryBuilder {

  private String owner;
  private String path;            //repository path
  private RefSpec url;
  private long revision;
  private BranchLayout branches;
  private String displayName;            //configured name or null
  private SvnBranchBinding branch;
  private RepositoryType section;
  private boolean optional;

  /**
   * Defaults are revision -1, SVN section and the initial layout's trunk. Path and url must still
   * be set before build.
   */
  public static SubmoduleEntryBuilder create() {
    return new SubmoduleEntryBuilder(null, null, -1, null, BranchLayout.initial.getTrunkSpec(), RepositoryType.SVN, BranchLayout.initial, null, false);
  }

  public static SubmoduleEntryBuilder from(@NotNull SubmoduleEntry entry) {
    return new SubmoduleEntryBuilder(entry.getOwner(), entry.getPath(), entry.getRevision(),
        entry.getRelativeUrl(), entry.getBranch(), entry.getSection(), entry.getBranches(), entry.getName(), entry.isOptional());
  }

  /**
   * A builder holding the fields of the entry, to change some of them.
   */
  public static SubmoduleEntryBuilder fromEntry(@NotNull SubmoduleEntry entry) {
    return from(entry);
  }

  private SubmoduleEntryBuilder(String owner, String path, long revision, RefSpec url, SvnBranchBinding branch, RepositoryType section,
                                BranchLayout branches, String displayName, boolean optional) {
    this.owner = owner;
    this.path = path;
    this.revision = revision;
    this.url = url;
    this.branch = branch;
    this.section = section;
    this.branches = branches;
    this.displayName = displayName;
    this.optional = optional;
  }

  public SubmoduleEntryBuilder setOwner(String owner) {
    this.owner = owner;
    return this;
  }

  public SubmoduleEntryBuilder setPath(String path) {
    this.path = path;
    return this;
  }

  public SubmoduleEntryBuilder setUrl(RefSpec url) {
    this.url = url;
    return this;
  }

  /**
   * The URL as the user typed it: absolute, or relative such as "^/lib/trunk".
   */
  public SubmoduleEntryBuilder setUrl(@NotNull String url) {
    return setUrl(new RefSpec(url));
  }

  public SubmoduleEntryBuilder setRevision(long revision) {
    this.revision = revision;
    return this;
  }

  /**
   * The revision the URL is looked up at; entries pin the URL at their revision, so it is the
   * same value.
   */
  public SubmoduleEntryBuilder setPegRevision(long pegRevision) {
    return setRevision(pegRevision);
  }

  public SubmoduleEntryBuilder setBranches(BranchLayout branches) {
    this.branches = branches;
    return this;
  }

  public SubmoduleEntryBuilder setDisplayName(String displayName) {
    this.displayName = displayName;
    return this;
  }

  public SubmoduleEntryBuilder setBranch(SvnBranchBinding branch) {
    this.branch = branch;
    return this;
  }

  public SubmoduleEntryBuilder setSection(RepositoryType section) {
    this.section = section;
    return this;
  }

  public SubmoduleEntryBuilder setOptional(boolean optional) {
    this.optional = optional;
    return this;
  }

  /**
   * The configured name; null for none.
   */
  public SubmoduleEntryBuilder setName(@Nullable String name) {
    return setDisplayName(name);
  }

  /**
   * The URL as configured, not yet resolved against the branch.
   */
  public SubmoduleEntryBuilder setRefSpec(@NotNull RefSpec refSpec) {
    return setUrl(refSpec);
  }

  /**
   * The binding of the SVN branch that the submodule follows.
   */
  public SubmoduleEntryBuilder setBinding(SvnBranchBinding binding) {
    return setBranch(binding);
  }

  public SubmoduleEntryBuilder setSvnPath(@NotNull SvnBranchBinding binding) {
    return setBranch(binding);
  }

  public SubmoduleEntryBuilder setLayout(BranchLayout layout) {
    return setBranches(layout);
  }

  /**
   * The svn remote of the parent repository that the submodule belongs to.
   */
  public SubmoduleEntryBuilder setType(@NotNull RepositoryType type) {
    return setSection(type);
  }

  public SubmoduleEntry build() throws RepositoryException {
    // Path and url are checked first so that validate can dereference path.
    LogHolder.checkNotNull(path);
    LogHolder.checkNotNull(url);
    validate();
    return new SubmoduleEntry(owner, path, revision, url, branch, section, branches, displayName, optional);
  }

  private void validate() throws RepositoryException {
    // The containment check applies only when an owner is set.
    if (owner != null && !PathUtil.isUnderPath(path, owner, true)) {
      throw new RepositoryException("\"Path\" " + path + " is not subpath of \"owner\"" + owner + " config file format");
    }
    // An empty path would make the repository its own submodule.
    if (path.length() == 0) {
      throw new RepositoryException("\"Path\" " + path + " cannot be the root path because the repository cannot be its own svn submodule");
    }
  }
}
