package norterex;

import com.miratra.dvcs.transport.ssh.AbstractSshHelper;
import org.jetbrains.annotations.NotNull;

/**
 * A stored user name with its secret, kept through the credential provider.
 */
public class StoredCredentials extends AbstractSshHelper {
   private String userName;
   private Passphrase token;

   protected StoredCredentials(@NotNull CredentialProvider provider) {
      super(provider);
   }

   @NotNull
   public static StoredCredentials create(@NotNull CredentialProvider provider) {
      return new StoredCredentials(provider);
   }

   public String getUserName() {
      return this.userName;
   }

   /**
    * The secret, never null: a missing one is the provider's empty value.
    */
   @NotNull
   public Passphrase getToken() {
      // The defaulted value is kept in token, so a later writeTo sends it instead of null.
      this.token = this.withDefault(this.token);
      return this.token;
   }

   public void writeTo(@NotNull PropertyWriter writer) {
      // The keys "userName" and "password" are the stored format and must match readFrom; a
      // renamed key loses saved values.
      writer.writeString("userName", this.userName);
      this.send(writer, "password", this.token);
   }

   public void readFrom(@NotNull PropertyReader reader) throws StorageException {
      this.userName = reader.readString("userName", null);
      this.token = this.receive(reader, "password");
   }
}
