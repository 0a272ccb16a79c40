package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes a {@link Passphrase} as {@link ProxyCredentials}.
 */
public class PasswordHolder implements ProxyCredentials {
    private final Passphrase credential;
    private final Context context;

    public PasswordHolder(@NotNull Passphrase credential, Context context) {
        this.credential = credential;
        this.context = context;
    }

    /**
     * A cancelled access is reported as ProxyCredentialsException.
     */
    public String getPassword() throws ProxyCredentialsException {
        try {
            return this.credential.getPassword(new CredentialedTextSource(null, context));
        } catch (AccessCancelledException e) {
            throw new ProxyCredentialsException();
        }
    }

    public void setPassword(String password) throws ProxyCredentialsException {
        try {
            // A null password is stored as non-persistent; any other value, including "", as
            // persistent.
            this.credential.setPassword(password, password != null, new CredentialedTextSource(null, context));
        } catch (AccessCancelledException e) {
            throw new ProxyCredentialsException();
        }
    }

    /**
     * Always true for this holder.
     */
    public boolean isNoProxy() {
        return true;
    }
}
