package norterex;

import java.io.File;

import com.miratra.dvcs.transport.ssh.SshCredentials;

/**
 * Where the SSH client finds the credentials of a login and keeps those that a login accepted.
 */
public interface CredentialSource {
    SshCredentials getCredentials(String userName, String hostName);

    CredentialProvider getDefaults();

    /**
     * Credentials for one private key file, apart from the user and host lookup.
     */
    PrivateKeyCredentials getPrivateKeyCredentials(File privateKeyFile);

    void store(SshCredentials credentials);
}
