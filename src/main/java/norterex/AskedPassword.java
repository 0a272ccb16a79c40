package norterex;

import com.miratra.dvcs.transport.ssh.AbstractSshHelper;
import org.jetbrains.annotations.NotNull;

/**
 * A password that git asked for through the askpass helper, kept under the key of its URL with
 * the user name it was given for.
 */
public final class AskedPassword extends AbstractSshHelper {
    private String key;
    private String userName;
    private Passphrase password;
    private boolean accepted;

    private AskedPassword(@NotNull CredentialProvider provider) {
        super(provider);
    }

    @NotNull
    public static AskedPassword create(@NotNull CredentialProvider provider) {
        return new AskedPassword(provider);
    }

    public String getKey() {
        return key;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The password, loaded from the password store when needed; null when none is kept.
     */
    public String getPassword(CredentialContextSource context) throws AccessCancelledException {
        // The result is stored back, so later calls work on the same object.
        password = withDefault(password);
        return password.getPassword(context);
    }

    /**
     * Keeps the user name and the password given for the key; the password goes to the password
     * store, which may ask for the master password.
     */
    public void setCredentials(String key, String userName, String password, CredentialContextSource context) throws AccessCancelledException {
        // The key and the user name are set before the store is asked; when setPassword throws
        // AccessCancelledException they keep the new values.
        this.key = key;
        this.userName = userName;
        this.password = withDefault(this.password);
        this.password.setPassword(password, true, context);
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * accepted is neither written nor read, so a loaded password always starts as not accepted.
     */
    public void writeTo(@NotNull PropertyWriter writer) {
        writer.writeString("key", key);
        writer.writeString("userName", userName);
        send(writer, "password", password);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        key = reader.readString("key", null);
        userName = reader.readString("userName", null);
        password = receive(reader, "password");
    }
}
