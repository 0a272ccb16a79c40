package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A window that shows a project: it hosts the project's node, under which the project's
 * repositories are opened, and tells which project it shows.
 */
public interface NodeHost {
    /**
     * The node of the shown project that hosts its repository tasks.
     */
    ProjectNode getNode();

    /**
     * Shows the holder's project in this window and brings the window to front.
     */
    void open(@NotNull CloneHolder holder, boolean interactive);

    CloneHolder getClone();

    @NotNull
    Context getContext();
}
