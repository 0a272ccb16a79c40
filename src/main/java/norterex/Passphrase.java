package norterex;

/**
 * A secret, such as a password or the passphrase of a private key, that may be kept in the
 * password store and is loaded from there when it is first needed.
 */
public interface Passphrase {
    /**
     * The passphrase that holds nothing and keeps nothing.
     */
    Passphrase NONE = new Passphrase() {
        // Never persistent and never available, so nothing is ever written to or loaded from the
        // store for it.
        public boolean isPersistent() {
            return false;
        }

        public boolean isAvailable() {
            return false;
        }

        // Always null. Callers must read null as "no secret".
        public String getPassword(CredentialContextSource context) {
            return null;
        }

        // The value is dropped.
        public void setPassword(String value, boolean persistent, CredentialContextSource context) {
        }
    };

    /**
     * Whether the value is kept in the password store.
     */
    boolean isPersistent();

    /**
     * Whether the value is held now, without loading it.
     */
    boolean isAvailable();

    /**
     * The value, loaded from the password store when needed; may ask for the master password.
     */
    String getPassword(CredentialContextSource context) throws AccessCancelledException;

    /**
     * The persistent flag decides whether the value is kept in the password store.
     */
    void setPassword(String value, boolean persistent, CredentialContextSource context) throws AccessCancelledException;
}
