package norterex;

/**
 * Gives the settings of the remove dialog and opens requests on the window's repositories.
 */
public interface RepositoryProvider
{
  RemoveSettings getRemoveSettings();

  /**
   * Opens a request for the repository; the caller closes it.
   */
  LogRequest openSession(GitRepositorySnapshot repository);
}
