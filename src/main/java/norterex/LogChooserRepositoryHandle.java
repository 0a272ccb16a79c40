package norterex;

/**
 * Wraps the <tt>ProjectLocation</tt> that a log chooser works on.
 *
 */
public final class LogChooserRepositoryHandle {
  private final ProjectLocation repository;

  /**
   * Wraps the graph as it is; a null graph is not rejected.
   */
  public static LogChooserRepositoryHandle of(ProjectLocation repository) {
    return new LogChooserRepositoryHandle(repository);
  }

  /**
   * Private, so instances come only from of().
   */
  private LogChooserRepositoryHandle(ProjectLocation repository) {
    this.repository = repository;
  }

  /**
   * Null when of() was given null.
   */
  public ProjectLocation getRepository() {
    return repository;
  }
}
