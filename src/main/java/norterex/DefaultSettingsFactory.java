package norterex;

/**
 * Creates empty default provider settings while reading.
 */
final class DefaultSettingsFactory implements ObjectFactory {
   final PasswordStore storage;

   DefaultSettingsFactory(PasswordStore storage) {
      this.storage = storage;
   }

   public Persistable create() {
      return new DefaultProviderSettings(this.storage);
   }
}
