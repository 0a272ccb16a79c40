package norterex;

/**
 * Creates an empty ColumnSettings for the "LargeTreeUiSettings" entry.
 */
final class LargeTreeSettingsFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new ColumnSettings();
  }
}
