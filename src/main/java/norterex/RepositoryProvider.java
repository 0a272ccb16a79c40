package norterex;

/**
 * Gives access to the current repository model.
 */
public interface RepositoryProvider
{
  RepositoryModel getRepository();

  RemoveSettings getRemoveSettings();

  /**
   * Opens a request for the repository; the caller closes it.
   */
  LogRequest openSession(Repository2 repository);
}
