package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The node of a project that hosts repository tasks (a Git or an Hg project node); its handler is
 * told of repositories added to the project.
 *
 * @param <R> the type of the project the node shows
 */
public interface ProjectNode<R> {
    /**
     * Never null, so callers tell it of added repositories without a check.
     */
    @NotNull
    RefreshHandler getHandler();

    /**
     * The project the node shows.
     */
    R getRoot();
}
