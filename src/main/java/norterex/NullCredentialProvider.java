package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Provider that does nothing: store discards its input and load always returns Passphrase.NONE.
 */
final class NullCredentialProvider implements CredentialProvider {
    public Passphrase getNone() {
        return Passphrase.NONE;
    }

    public void store(@NotNull PropertyWriter writer, @NotNull String key, Passphrase passphrase) {
    }

    public Passphrase load(@NotNull PropertyReader reader, @NotNull String key) {
        return Passphrase.NONE;
    }
}
