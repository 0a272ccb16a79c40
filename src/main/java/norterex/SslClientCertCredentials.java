package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The client certificate, as a private key file, that SVN uses for the repositories under a
 * realm path.
 */
public final class SslClientCertCredentials implements Persistable, Describable {
    private String path;
    private PrivateKeyCredential privateKey;
    private boolean accepted;

    private SslClientCertCredentials() {
    }

    @NotNull
    public static SslClientCertCredentials create() {
        return new SslClientCertCredentials();
    }

    public String getPath() {
        return path;
    }

    public PrivateKeyCredential getPrivateKey() {
        return privateKey;
    }

    /**
     * Only the path decides validity, so a missing private key still counts as valid.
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
     * The accepted flag is not written, so an object read after create() starts unaccepted.
     */
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writeString("path", path);
        writer.writePersistable("privateKey", privateKey);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // Absent keys read as null, and a null path makes the credentials invalid.
        path = reader.readString("path", null);
        privateKey = (PrivateKeyCredential) reader.readPersistable("privateKey", null);
    }
}
