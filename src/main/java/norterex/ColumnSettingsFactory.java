package norterex;

/**
 * Creates an empty ColumnSettings for the "QColumnSettings" entry.
 */
final class ColumnSettingsFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new ColumnSettings();
  }
}
