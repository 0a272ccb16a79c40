package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens files in project windows.
 */
public interface ProjectOpener {
    /**
     * Brings up a project window showing the requested file, reusing a window or stored project
     * that already holds it.
     */
    void open(@NotNull OpenRequest request);
}
