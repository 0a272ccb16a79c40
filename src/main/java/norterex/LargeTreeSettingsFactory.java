package norterex;

/**
 * Creates an empty Listener2 for the "LargeTreeUiSettings" entry.
 */
final class LargeTreeSettingsFactory
  implements ObjectFactory
{
  public Persistable create() {
    return new Listener2();
  }
}
