package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the history of a location that the user chooses; the context is the parent of the dialogs.
 */
public interface HistoryOpener {
    void show(@NotNull Context parent);
}
