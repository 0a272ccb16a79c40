package norterex;

/**
 * Passes the provider given at construction to SvnPasswordCredentials.create on each call.
 */
final class ProviderFactory implements ObjectFactory {
    final CredentialProvider source;

    ProviderFactory(CredentialProvider source) {
        this.source = source;
    }

    public Persistable create() {
        return SvnPasswordCredentials.create(source);
    }
}
