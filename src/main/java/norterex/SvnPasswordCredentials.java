package norterex;

import com.miratra.dvcs.transport.ssh.AbstractSshHelper;
import org.jetbrains.annotations.NotNull;

/**
 * The user name and password that SVN uses for the repositories under a realm path; the password
 * goes through the credential provider, which keeps it in the password store.
 */
public final class SvnPasswordCredentials extends AbstractSshHelper implements Describable {
    private String path;
    private String userName;
    private Passphrase password;
    /**
     * Not part of writeTo or readFrom, so it lives only in this object.
     */
    private boolean accepted;

    private SvnPasswordCredentials(@NotNull CredentialProvider provider) {
        super(provider);
    }

    @NotNull
    public static SvnPasswordCredentials create(@NotNull CredentialProvider provider) {
        return new SvnPasswordCredentials(provider);
    }

    public String getPath() {
        return path;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The password, loaded from the password store when needed; null when none is kept.
     */
    public String getPassword(CredentialContextSource context) throws AccessCancelledException {
        // The field stays null until it is set, so it goes through withDefault before each use.
        password = withDefault(password);
        return password.getPassword(context);
    }

    /**
     * Keeps the user name and the password given for the realm path; the password goes to the
     * password store, which may ask for the master password.
     */
    public void setCredentials(String path, String userName, String password, CredentialContextSource context) throws AccessCancelledException {
        this.path = path;
        this.userName = userName;
        this.password = withDefault(this.password);
        this.password.setPassword(password, true, context);
    }

    /**
     * A path set by setCredentials or readFrom is enough. userName and the password may still be
     * null.
     */
    public boolean isValid() {
        return path != null;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * Keys must match those readFrom reads: path, userName, password. The password goes through
     * send rather than writeString, unlike the other two.
     */
    public void writeTo(@NotNull PropertyWriter writer) {
        writer.writeString("path", path);
        writer.writeString("userName", userName);
        send(writer, "password", password);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        path = reader.readString("path", null);
        userName = reader.readString("userName", null);
        password = receive(reader, "password");
    }
}
