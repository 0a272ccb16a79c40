package norterex;

import java.io.File;

/**
 * A private key file for SSH authentication with the passphrase that unlocks it.
 */
public interface PrivateKeyCredentials extends ProcessLauncher {
    /**
     * In PrivateKeyCredential this is the file given to setFile, and null until one is set.
     */
    File getKeyFile();

    /**
     * Whether the passphrase is held now.
     */
    boolean hasPassphrase();

    /**
     * Whether the passphrase is kept in the password store.
     */
    boolean hasStoredPassphrase();

    /**
     * The passphrase, loaded from the password store when needed.
     */
    String getPassphrase(CredentialContextSource context) throws AccessCancelledException;
}
