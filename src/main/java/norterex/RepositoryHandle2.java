package norterex;

/**
 * Wraps the <tt>CommitGraph2</tt> that a log chooser works on.
 *
 */
public final class RepositoryHandle2 {
  private final CommitGraph2 repository;

  /**
   * Wraps the graph as it is; a null graph is not rejected.
   */
  public static RepositoryHandle2 of(CommitGraph2 repository) {
    return new RepositoryHandle2(repository);
  }

  private RepositoryHandle2(CommitGraph2 repository) {
    this.repository = repository;
  }

  public CommitGraph2 getRepository() {
    return repository;
  }
}
