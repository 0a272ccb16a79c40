package norterex;

import com.miratra.dvcs.transport.ssh.SshCredential;
import org.jetbrains.annotations.NotNull;

/**
 * Gives SSH sessions the credentials stored for their user and host, and keeps the ones that a
 * session confirmed.
 */
public interface SshSessionFactory {
    @NotNull
    CredentialStore getCredentials();

    SshCredential findCredential(String userName, @NotNull String hostName);

    void rememberCredential(@NotNull SshCredential credential);
}
