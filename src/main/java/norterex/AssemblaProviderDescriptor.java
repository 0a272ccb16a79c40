package norterex;

/**
 * Assembla provider descriptor that creates listers using the stored proxy settings.
 */
final class AssemblaProviderDescriptor extends HostingProvider {
   final ProxySettings factory;

   AssemblaProviderDescriptor(String id, String name, String description, ProviderTexts texts, Passphrase passphrase, ProxySettings factory) {
      super(id, name, description, texts, passphrase);
      this.factory = factory;
   }

   @Override
   protected RemoteRepoLister createLister(ProxyCredentials credentials) {
      return new AssemblaProvider(this.factory, credentials);
   }
}
