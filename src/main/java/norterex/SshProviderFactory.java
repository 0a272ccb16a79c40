package norterex;

import com.miratra.dvcs.transport.ssh.SshCredentials;

/**
 * Passes the provider given at construction to SshCredentials.create on each call.
 */
final class SshProviderFactory implements ObjectFactory {
    final CredentialProvider source;

    SshProviderFactory(CredentialProvider source) {
        this.source = source;
    }

    public Persistable create() {
        return SshCredentials.create(source);
    }
}
