package norterex;

/**
 * Wraps the <tt>ProjectLocation</tt> that a log chooser works on.
 *
 */
public final class RepositoryHandle2 {
  private final ProjectLocation repository;

  /**
   * Wraps the graph as it is; a null graph is not rejected.
   */
  public static RepositoryHandle2 of(ProjectLocation repository) {
    return new RepositoryHandle2(repository);
  }

  private RepositoryHandle2(ProjectLocation repository) {
    this.repository = repository;
  }

  public ProjectLocation getRepository() {
    return repository;
  }
}
