package norterex;

public interface CredentialProvider {
    /**
     * Shared fallback that neither stores nor loads anything.
     */
    CredentialProvider DEFAULT_INSTANCE = new NullCredentialProvider();

    Passphrase getNone();

    void store(PropertyWriter writer, String key, Passphrase passphrase);

    Passphrase load(PropertyReader reader, String key) throws StorageException;
}
