package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Git side of a workspace as seen from one window: the settings Git commands run with.
 */
public interface GitSupport extends GitEnvironment {
    @NotNull
    RepositorySettings getRepositorySettings();

    @NotNull
    @Override
    default java.io.File getGitExecutable() {
        // Read through the settings on every call, so a changed executable takes effect at once.
        return getRepositorySettings().getGitExecutable();
    }
}
