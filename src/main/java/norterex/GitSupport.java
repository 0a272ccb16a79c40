package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Git side of a workspace as seen from one window: the settings Git commands run with.
 */
public interface GitSupport {
    @NotNull
    RepositorySettings getRepositorySettings();
}
