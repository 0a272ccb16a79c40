package norterex;

import org.jetbrains.annotations.NotNull;

interface CredentialLoader {
    /**
     * Loads the value for a deferred credential and may throw if the user cancels access.
     */
    void fetch(boolean persistent, @NotNull CredentialContextSource context) throws AccessCancelledException;
}
