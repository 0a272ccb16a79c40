package norterex;

/**
 * Creates an empty FileStarter for the "FileStarter" entry.
 */
final class FileStarterFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new FileStarter();
  }
}
