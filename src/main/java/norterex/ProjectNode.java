package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The node of a project that hosts repository tasks (a Git or an Hg project node); its handler is
 * told of repositories added to the project.
 */
public interface ProjectNode {
    @NotNull
    RefreshHandler getHandler();
}
