package norterex;

import com.miratra.dvcs.transport.ssh.SshCredential;

class SshCredentialEntry implements CredentialEntry {

    final SshCredential credential;
    final PathAliasMap resolver;

    final CredentialStore store;

    SshCredentialEntry(CredentialStore credentialSource, SshCredential sshCredential,
                       PathAliasMap resolver) {
        this.store = credentialSource;
        this.credential = sshCredential;
        this.resolver = resolver;
    }

    public String getTypeName() {
        return "Git";
    }

    public String getLocation() {
        return "ssh://" + credential.getUserName() + "@" + credential.getHostName();
    }

    public String getDetails() {
        return credential.getDetails(resolver);
    }

    /**
     * A private key shared with another credential is kept; only a key left unused is removed.
     */
    public void remove() {
        synchronized (store) {
            store.sshCredentials.remove(credential);
            PrivateKeyCredential privateKey = credential.getPrivateKey();
            if (privateKey != null && !store.isPrivateKeyInUse(privateKey)) {
                store.privateKeys.remove(privateKey);
            }
        }
    }
}
