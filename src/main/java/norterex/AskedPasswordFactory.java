package norterex;

/**
 * Passes the store's context to each asked password created while reading.
 */
final class AskedPasswordFactory implements ObjectFactory {

    final CredentialProvider context;

    AskedPasswordFactory(CredentialProvider context) {
        this.context = context;
    }

    public Persistable create() {
        // Each call makes a new password object bound to the same provider.
        return AskedPassword.create(context);
    }
}
