package norterex;

/**
 * One row of the known credentials table: what kind it is, where it applies and its details.
 */
interface CredentialEntry {
    String getTypeName();

    String getLocation();

    String getDetails();

    /**
     * Removes the credential from the store.
     */
    void remove();

    /**
     * Without an override, the type name serves as the row's name.
     */
    default String getName() {
        return getTypeName();
    }
}
