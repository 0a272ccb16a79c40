package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The options the log is loaded with: its settings, and the nodes and refs the log shows.
 */
public interface LogLoadOptions {

    /**
     * The settings of the log, with the flags its loading reads.
     */
    @NotNull
    LogSettings getSettings();

    /**
     * The nodes of the source the log shows.
     */
    @NotNull
    Set collectNodes(@NotNull NodeSource source);

    /**
     * The refs the log shows in the view of a loaded project.
     */
    @NotNull
    Collection collectRefs(@NotNull View view);

    /**
     * The refs the log shows in a loaded graph.
     */
    @NotNull
    Collection collectRefs(@NotNull LogGraphView graph);

    /**
     * Whether stash commits are loaded along with the log.
     */
    boolean isStashEnabled();

    /**
     * The cache of the log that is loaded with these options; its current graph is the one the
     * nodes and refs are taken from.
     */
    void setGraph(@NotNull LogGraphCache graph);
}
