package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the preferences dialog.
 */
public interface PreferencesLauncher {

    /**
     * @param selectExecutables whether the dialog starts on the section of the executables
     */
    void open(boolean selectExecutables, @NotNull Context parent);
}
