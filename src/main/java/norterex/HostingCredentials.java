package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The credentials of a hosting provider as older settings files hold them; reading converts them
 * into DefaultProviderSettings.
 */
public final class HostingCredentials extends StoredCredentials {

   /**
    * The provider is passed to StoredCredentials unchanged.
    */
   public HostingCredentials(@NotNull CredentialProvider provider) {
      super(provider);
   }
}
