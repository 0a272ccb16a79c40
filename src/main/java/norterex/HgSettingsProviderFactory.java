package norterex;

/**
 * Creates checkout settings for the storage layer.
 */
final class HgSettingsProviderFactory implements ObjectFactory {
   public Persistable create() {
      return new HgCheckoutSettings();
   }
}
