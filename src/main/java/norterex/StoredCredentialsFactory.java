package norterex;

/**
 * Passes the provider given at construction to StoredCredentials.create on each call.
 */
final class StoredCredentialsFactory implements ObjectFactory {
    final CredentialProvider source;

    StoredCredentialsFactory(CredentialProvider source) {
        this.source = source;
    }

    public Persistable create() {
        return StoredCredentials.create(source);
    }
}
