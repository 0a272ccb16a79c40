package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates, or finds, the host that shows a project, such as a project window.
 */
public interface HostFactory {
    /**
     * The host showing the project; the given host is preferred when it can take the project.
     */
    @NotNull
    NodeHost createHost(@NotNull CloneHolder project, @Nullable NodeHost host);
}
