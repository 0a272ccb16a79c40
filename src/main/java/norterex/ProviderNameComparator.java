package norterex;

/**
 * Orders providers by host.
 */
final class ProviderNameComparator extends KeyComparator<HostingProvider> {
   @Override
   protected String keyOf(HostingProvider provider) {
      return provider.getHost();
   }
}
