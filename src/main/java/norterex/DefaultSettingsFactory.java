package norterex;

/**
 * Creates empty default provider settings while reading.
 */
final class DefaultSettingsFactory implements ObjectFactory {
   final PasswordStore2 storage;

   DefaultSettingsFactory(PasswordStore2 storage) {
      this.storage = storage;
   }

   public Persistable create() {
      return new DefaultProviderSettings(this.storage);
   }
}
