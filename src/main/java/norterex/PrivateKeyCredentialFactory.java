package norterex;

/**
 * Keys read from disk get the same context as keys created by getPrivateKey.
 */
final class PrivateKeyCredentialFactory implements ObjectFactory {

    final CredentialProvider context;

    PrivateKeyCredentialFactory(CredentialProvider context) {
        this.context = context;
    }

    public Persistable create() {
        return PrivateKeyCredential.create(context);
    }
}
