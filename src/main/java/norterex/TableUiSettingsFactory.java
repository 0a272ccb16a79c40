package norterex;

/**
 * Creates an empty ColumnSettings for the "TableUiSettings" entry.
 */
final class TableUiSettingsFactory
  implements ObjectFactory
{
  public Persistable create() {
    // Returns a new, empty instance on every call; no instance is shared.
    return new ColumnSettings();
  }
}
