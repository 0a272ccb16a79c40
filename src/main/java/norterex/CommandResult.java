package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a background command hands back when it ends with something to tell the user; a failed
 * connection check shows its error this way.
 */
interface CommandResult {
    /**
     * Called with the context in which the error is shown to the user.
     */
    void showError(@NotNull Context context);
}
