package norterex;

public interface CredentialContextSource {
    /**
     * Gives the context in which credentials are requested.
     */
    PasswordAccessor getContext();
}
