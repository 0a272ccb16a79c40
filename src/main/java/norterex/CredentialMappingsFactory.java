package norterex;

/**
 * Used by the mapping to create the store when loading, passing on the same context.
 */
final class CredentialMappingsFactory implements ObjectFactory {

    final CredentialProvider context;

    CredentialMappingsFactory(CredentialProvider context) {
        this.context = context;
    }

    public Persistable create() {
        return new CredentialStore(context);
    }
}
