package norterex;

import java.io.File;

final class CloneSource implements RepositoryContext {

  private final RepoPath localPath;
  private final RepoPath remotePath;
  private final SvnLocation localRef;
  private final SvnLocation remoteRef;
  private final BranchLayout mapping;
  /**
   * Optional; fromSvn is the only factory that can set it, and it may be null there too.
   */
  private final Long revision;

  public static CloneSource fromFile(File file) {
    if (file == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return new CloneSource(RepoPath.of(file), null, null, null, null, null);
  }

  public static CloneSource fromPath(RepoPath path) {
    if (path == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return new CloneSource(path, null, null, null, null, null);
  }

  public static CloneSource fromRemoteFile(File file) {
    if (file == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return new CloneSource(null, RepoPath.of(file), null, null, null, null);
  }

  public static CloneSource fromRemotePath(RepoPath path) {
    if (path == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return new CloneSource(null, path, null, null, null, null);
  }

  /**
   * Both URLs and the mapping are required, while revision may be null.
   */
  public static CloneSource fromSvn(SvnLocation local, SvnLocation remote, BranchLayout mapping, Long revision) {
    if (local == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (remote == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (mapping == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    return new CloneSource(null, null, local, remote, mapping, revision);
  }

  private CloneSource(RepoPath localPath, RepoPath remotePath,
                      SvnLocation localRef, SvnLocation remoteRef,
                      BranchLayout mapping, Long revision) {
    // Exactly one source kind must be present. Because the checks are chained with XOR, having all
    // three kinds set would also pass.
    Guard.require((localPath != null) ^ (remotePath != null) ^ ((localRef != null) && (remoteRef != null)));
    this.localPath = localPath;
    this.remotePath = remotePath;
    this.localRef = localRef;
    this.remoteRef = remoteRef;
    this.mapping = mapping;
    this.revision = revision;
  }

  public RepoPath getRepository() {
    return localPath;
  }

  public SvnLocation getLocalChanges() {
    return localRef;
  }

  /**
   * Returns the remote SVN URL; it is null for file and path sources.
   */
  public SvnLocation getStagedChanges() {
    return remoteRef;
  }

  public BranchLayout getConfig() {
    return mapping;
  }

  public Long getRevision() {
    return revision;
  }

  public RepoPath getRemotePath() {
    return remotePath;
  }
}
