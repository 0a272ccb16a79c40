package norterex;

/**
 * Gives access to the current repository model.
 */
public interface RepositoryProvider
{
  RepositoryModel getRepository();
}
