package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the external commands of the Hg window's launch actions.
 */
public interface CommandLauncher {
    /**
     * Starts the external command in the directory; failures are shown in the context.
     */
    void launch(@NotNull File directory, @NotNull Context context);
}
