package norterex;

/**
 * Creates an empty fingerprint that the reader then fills in.
 */
final class SvnSslFingerprintFactory implements ObjectFactory {

    public Persistable create() {
        return  CertificateFingerprint.createEmpty();
    }
}
