package norterex;

import com.miratra.dvcs.transport.ssh.SshCredential;

/**
 * Passes the store's context to each SSH credential created while reading.
 */
final class SshCredentialFactory implements ObjectFactory {

    final CredentialProvider context;

    SshCredentialFactory(CredentialProvider context) {
        this.context = context;
    }

    public Persistable create() {
        return SshCredential.create(context);
    }
}
