package norterex;

/**
 * Creates the older credential type when reading files that contain it.
 */
final class GithubSettingsFactory implements ObjectFactory {
   final PasswordStore storage;

   GithubSettingsFactory(PasswordStore storage) {
      this.storage = storage;
   }

   public Persistable create() {
      return new HostingCredentials(this.storage);
   }
}
