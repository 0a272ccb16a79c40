package norterex;

/**
 * Removal takes the store lock because it edits the store's list directly.
 */
class AskedPasswordEntry implements CredentialEntry {

    final AskedPassword askedPassword;

    final CredentialStore store;

    AskedPasswordEntry(CredentialStore credentialSource, AskedPassword askedPassword) {
        this.store = credentialSource;
        this.askedPassword = askedPassword;
    }

    public String getTypeName() {
        return "Git";
    }

    public String getLocation() {
        return askedPassword.getKey();
    }

    /**
     * Returns null when no user name is stored.
     */
    public String getDetails() {
        String userName = askedPassword.getUserName();
        return userName != null ? "user: " + userName : null;
    }

    public void remove() {
        synchronized (store) {
            store.askedPasswords.remove(askedPassword);
        }
    }
}
