package norterex;

/**
 * Creates an empty certificate entry that the reader then fills in.
 */
final class SvnSslClientCertificateFactory implements ObjectFactory {

    public Persistable create() {
        return SslClientCertCredentials.create();
    }
}
