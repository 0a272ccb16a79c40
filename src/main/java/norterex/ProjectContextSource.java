package norterex;

/**
 * Something bound to one project, e.g. a log window, that tells which project it shows.
 */
public interface ProjectContextSource {
  /**
   * The repository this source is bound to.
   */
  ProjectContext getProjectContext();
}
