package norterex;

import com.miratra.dvcs.transport.ssh.AbstractSshHelper;
import org.jetbrains.annotations.NotNull;

/**
 * Stored credentials for one hosting provider: domain, user name and a password kept through the
 * credential provider.
 */
public final class DefaultProviderSettings extends AbstractSshHelper {
   private String domain;
   private String userName;
   private Passphrase password;

   public DefaultProviderSettings(@NotNull CredentialProvider provider) {
      super(provider);
   }

   /**
    * Converts older hosting credentials; the domain stays null, so the result is not complete
    * until a domain is set.
    */
   public DefaultProviderSettings(@NotNull HostingCredentials credentials, @NotNull CredentialProvider provider) {
      super(provider);
      this.userName = credentials.getUserName();
      this.password = credentials.getToken();
   }

   public boolean isComplete() {
      // Complete only with a domain, a user name and a password that actually holds a credential.
      return this.domain != null && this.userName != null && CredentialUtils.hasCredential(this.password);
   }

   public String getDomain() {
      return this.domain;
   }

   public void setDomain(String domain) {
      this.domain = domain;
   }

   public String getUserName() {
      return this.userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public boolean hasPassword() {
      return this.password != null;
   }

   /**
    * Creates the password holder on first use, so reading never meets a null holder.
    */
   public String readPassword(CredentialContextSource context) throws AccessCancelledException {
      this.password = this.<Passphrase>withDefault(this.password);
      return this.password.getPassword(context);
   }

   public void storePassword(@NotNull String newPassword, CredentialContextSource context) throws AccessCancelledException {
      this.password = this.<Passphrase>withDefault(this.password);
      // The new password goes through the holder and may prompt, throwing if the user cancels
      // access.
      this.password.setPassword(newPassword, true, context);
   }

   public void clearPassword() {
      this.password = null;
   }

   public void writeTo(@NotNull PropertyWriter writer) {
      writer.writeString("domain", this.domain);
      writer.writeString("userName", this.userName);
      this.<Passphrase>send(writer, "password", this.password);
   }

   public void readFrom(@NotNull PropertyReader reader) throws StorageException {
      // A missing domain keeps the current value, while a missing user name becomes null.
      this.domain = reader.readString("domain", this.domain);
      this.userName = reader.readString("userName", null);
      this.password = this.<Passphrase>receive(reader, "password");
   }
}
