package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Prepares the helper process that git or hg runs for an SSH connection: the private key file it
 * uses and the passphrase that unlocks it.
 */
public interface ProcessLauncher {
	/**
	 * The private key file to authenticate with.
	 */
	void setFile(File keyFile);

	/**
	 * The passphrase of the key; when store is set it is kept in the credential store of the
	 * given source.
	 */
	void setSecret(@Nullable String secret, boolean store, CredentialContextSource source);
}
