package norterex;

/**
 * Utility methods for {@link Passphrase}.
 */
public class CredentialUtils {
    /**
     * False for null. Otherwise true when a value is held now or can be loaded because it is
     * persistent.
     */
    public static boolean hasCredential(Passphrase credential) {
        return (credential != null) && (credential.isAvailable() || credential.isPersistent());
    }
}
