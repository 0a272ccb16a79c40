package norterex;

import com.miratra.dvcs.transport.ssh.SshCredential;
import org.jetbrains.annotations.NotNull;

/**
 * Gives SSH sessions the credentials stored for their user and host, and remembers the ones
 * that a session confirmed.
 */
public final class SessionRegistry implements SshSessionFactory {
    @NotNull
    private final CredentialStore credentials;

    public SessionRegistry(@NotNull CredentialStore credentials) {
        // Checked here so that a null store fails at construction rather than at the first lookup.
        if (credentials == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.credentials = credentials;
    }

    @NotNull
    public CredentialStore getCredentials() {
        return credentials;
    }

    /**
     * A null user name matches the first credential stored for the host.
     */
    public SshCredential findCredential(String userName, @NotNull String hostName) {
        // Delegates entirely; the registry keeps no credentials of its own.
        return credentials.findSshCredential(userName, hostName);
    }

    public void rememberCredential(@NotNull SshCredential credential) {
        // Added to the same store that findCredential reads from.
        credentials.addSshCredential(credential);
    }
}
