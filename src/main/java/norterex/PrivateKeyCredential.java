package norterex;

import java.io.File;

import com.miratra.dvcs.transport.ssh.AbstractSshHelper;
import org.jetbrains.annotations.NotNull;

/**
 * A private key file of the credential store with its passphrase. The store hands out one
 * instance per file, shared by the SSH and SVN credentials that use the key.
 */
public final class PrivateKeyCredential extends AbstractSshHelper implements PrivateKeyCredentials {
    private File file;
    private Passphrase passphrase;

    /**
     * Private: instances come only from create or forFile.
     */
    private PrivateKeyCredential(@NotNull CredentialProvider provider) {
        super(provider);
    }

    @NotNull
    public static PrivateKeyCredential create(@NotNull CredentialProvider provider) {
        return new PrivateKeyCredential(provider);
    }

    @NotNull
    public static PrivateKeyCredential forFile(@NotNull CredentialProvider provider, @NotNull File file) {
        PrivateKeyCredential credential = new PrivateKeyCredential(provider);
        credential.file = file;
        return credential;
    }

    public boolean matchesFile(File keyFile) {
        // The absolute forms are compared, so relative and absolute paths to one file match; null
        // on either side never matches.
        return file != null && keyFile != null && file.getAbsoluteFile().equals(keyFile.getAbsoluteFile());
    }

    public File getFile() {
        return file;
    }

    /**
     * Returns the same field as getFile.
     */
    public File getKeyFile() {
        return file;
    }

    public void setFile(File keyFile) {
        this.file = keyFile;
    }

    /**
     * A key read from the settings is usable only while its file is named.
     */
    public boolean isValid() {
        return file != null;
    }

    public boolean hasPassphrase() {
        // A passphrase counts as held only when present and available, not merely when the object
        // exists.
        return passphrase != null && passphrase.isAvailable();
    }

    public boolean hasStoredPassphrase() {
        return passphrase != null && passphrase.isPersistent();
    }

    public boolean isStorePassphrase() {
        // The same answer as hasStoredPassphrase.
        return hasStoredPassphrase();
    }

    public String getPassphrase(CredentialContextSource context) throws AccessCancelledException {
        // The field takes the result of withDefault before it is used, and keeps it for later
        // calls.
        passphrase = withDefault(passphrase);
        return passphrase.getPassword(context);
    }

    /**
     * A cancelled master password request is reported unchecked, as the callers do with it.
     */
    public void setSecret(String secret, boolean store, CredentialContextSource source) {
        passphrase = withDefault(passphrase);
        try {
            passphrase.setPassword(secret, store, source);
        } catch (AccessCancelledException e) {
            // A cancelled request becomes CheckFailedException, because the ProcessLauncher
            // signature declares no checked exception.
            throw new CheckFailedException(e);
        }
    }

    public void writeTo(@NotNull PropertyWriter writer) {
        // A null file writes a null path, which readFrom turns back into null.
        writer.writeString("file", file != null ? file.getPath() : null);
        send(writer, "passphrase", passphrase);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        String path = reader.readString("file", null);
        file = path != null ? new File(path) : null;
        passphrase = receive(reader, "passphrase");
    }
}
