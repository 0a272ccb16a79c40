package norterex;

/**
 * Creates empty settings stores while reading, bound to the password storage.
 */
final class HostingProviderSettingsFactory implements ObjectFactory {
   final PasswordStore2 storage;

   HostingProviderSettingsFactory(PasswordStore2 storage) {
      this.storage = storage;
   }

   public Persistable create() {
      return new ProviderSettingsStore(this.storage);
   }
}
