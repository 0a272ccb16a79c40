package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A server certificate, by its fingerprint, that the user trusts for the repositories under a
 * realm path.
 */
public final class CertificateFingerprint implements Persistable, Describable {
    private String path;
    private String fingerprint;

    /**
     * Both fields start null; the instance becomes valid only once readFrom has filled both.
     */
    private CertificateFingerprint() {
    }

    @NotNull
    public static CertificateFingerprint createEmpty() {
        return new CertificateFingerprint();
    }

    public String getPath() {
        return path;
    }

    public boolean isValid() {
        // A stored entry missing either value is not valid.
        return path != null && fingerprint != null;
    }

    public void writeTo(@NotNull PropertyWriter writer) {
        writer.writeString("path", path);
        writer.writeString("fingerprint", fingerprint);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // An absent key reads as null, which leaves the instance invalid rather than failing the
        // read.
        path = reader.readString("path", null);
        fingerprint = reader.readString("fingerprint", null);
    }
}
