package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the preferences dialog needs from the application.
 */
public interface ApplicationHost {
    @NotNull
    SettingsManager getSettingsManager();

    /**
     * The listener that background work is handed to through execute.
     */
    @NotNull
    ProcessListener getProcessListener();
}
