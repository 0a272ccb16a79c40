package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the history (the log, or the blame of a file) of a location that the user chooses; the
 * context is the parent of the dialogs.
 */
public interface HistoryOpener {
    /**
     * The parent is the context that the chooser and the history dialogs open over.
     */
    void show(@NotNull Context parent);
}
