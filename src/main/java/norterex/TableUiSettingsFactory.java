package norterex;

/**
 * Creates an empty Listener2 for the "TableUiSettings" entry.
 */
final class TableUiSettingsFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new Listener2();
  }
}
