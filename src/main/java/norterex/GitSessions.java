package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds Git sessions outside a project's session factory, from given settings alone.
 */
public final class GitSessions {
    private GitSessions() {
    }

    /**
     * A session for local work, such as reading and converting files: default session options,
     * the features of the configured Git executable, and neither a repository cache nor a
     * password provider, so it cannot prompt for credentials.
     */
    @NotNull
    public static RemoteSession create(@NotNull RepositorySettings settings) {
        // The annotation is not enforced at run time, so the check is explicit. Without it,
        // settings.getGitExecutable() would throw a NullPointerException instead.
        if (settings == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new RemoteSession(settings, SessionOptions.defaults(), null, GitFeatures.forExecutable(settings.getGitExecutable()), null);
    }
}
