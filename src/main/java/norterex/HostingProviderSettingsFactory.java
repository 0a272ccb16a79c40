package norterex;

/**
 * Creates empty settings stores while reading, bound to the password storage.
 */
final class HostingProviderSettingsFactory implements ObjectFactory {
   final PasswordStore storage;

   HostingProviderSettingsFactory(PasswordStore storage) {
      this.storage = storage;
   }

   public Persistable create() {
      return new ProviderSettingsStore(this.storage);
   }
}
