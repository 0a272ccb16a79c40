package norterex;

/**
 * Creates an empty FileType2 for the "Editor" entry.
 */
final class FileTypeFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new FileType2();
  }
}
