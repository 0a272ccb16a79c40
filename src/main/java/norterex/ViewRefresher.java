package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a project in a window again: reuses the window that already shows it, or opens one.
 */
public interface ViewRefresher {
    /**
     * A second call for the same project reuses its window instead of opening another.
     */
    void openProject(@NotNull CloneHolder holder);
}
