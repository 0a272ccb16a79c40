package norterex;

/**
 * Creates an empty Listener2 for the "QColumnSettings" entry.
 */
final class ColumnSettingsFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new Listener2();
  }
}
