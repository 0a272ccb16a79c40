package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A remote as a sync sees it: its configuration, the name it is pushed to and fetched from, whether
 * it is a Git remote that is pushed, fetched and rebased onto (rather than a Subversion one that
 * git-svn pushes to), and whether the current branch tracks one of its branches.
 */
public class RemoteBranchState extends Remote {

  private final String name;
  private final boolean rebaseable;
  private final boolean tracking;

  public RemoteBranchState(@NotNull Remote remote, @NotNull String name, boolean rebaseable, boolean tracking) {
    // Takes over the section, configuration, branches and other fields of the given remote.
    super(remote.getSection(), remote.getRepositoryConfig(), remote.getBranches(), remote.getRewriteUuid(), remote.isValidate());
    if (name == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.name = name;
    this.rebaseable = rebaseable;
    this.tracking = tracking;
  }

  /**
   * A Git remote of the configuration, which a sync pushes to, fetches from and pulls from; the
   * current branch reaches it through its tracked branch, so the remote itself is not tracking.
   */
  @NotNull
  public static RemoteBranchState forGit(@NotNull RemoteConfig config) {
    String url = config.getUrl() != null ? config.getUrl() : "";
    // SVNKit reads file, http(s) and svn URLs only; git reaches the remote by its name, so a URL of
    // another protocol (ssh://, git://) or the scp-like user@host:path stands as a path.
    SvnUrl location = url.matches("(?i)(file|https?|svn(\\+\\w+)?)://.*") ? SvnUrl.parse(url) : SvnUrl.fromFile(new File(url));
    // The section is named after the Git remote, so getRepositoryType answers with that name; the
    // branch layout is empty.
    Remote remote = new Remote(new RepositoryType(config.getName()), location, new BranchLayout(null, null, null), null, null, false);
    // Git remotes made here are always rebaseable and never tracking.
    return new RemoteBranchState(remote, config.getName(), true, false);
  }

  @NotNull
  public String getName() {
    return name;
  }

  /**
   * True for a Git remote, which a sync pushes to, fetches from and pulls from; false for a
   * Subversion remote, which git-svn pushes to.
   */
  public boolean isRebaseable() {
    return rebaseable;
  }

  /**
   * Whether the current branch tracks a branch of this remote.
   */
  public boolean isTracking() {
    return tracking;
  }

  /**
   * The Subversion side of the remote: its svn-remote section.
   */
  @NotNull
  public RemoteBranchState getSvnInfo() {
    // Returns this object itself; its Subversion data is the inherited remote.
    return this;
  }

  /**
   * The svn-remote section that git-svn pushes through.
   */
  @NotNull
  public RepositoryType getRepositoryType() {
    return getSection();
  }

  @Override
  public String toString() {
    // E.g. "origin", "trunk (svn)" or "origin;tracking".
    return name + (rebaseable ? "" : " (svn)") + (tracking ? ";tracking" : "");
  }
}
