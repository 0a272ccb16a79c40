package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link SessionSource} implementation that opens sessions and requests of a project for a fixed context.
 */
public class ProjectScope implements NodeSource, SessionSource, RepoCache {

    private final ProjectServices owner;
    private final Context target;

    /**
     * The context is fixed for the lifetime of the scope and passed to every session and request
     * it opens.
     */
    public ProjectScope(final ProjectServices owner, final Context target) {
        this.owner = owner;
        this.target = target;
    }

    public RemoteSession open(final boolean showDumb) {
        return owner.asHandle().createSession(showDumb, target);
    }

    /**
     * Equivalent to getNodeAt with level 0.
     */
    @NotNull
    public LogRequest getNode(@NotNull final ProjectContext principal) {
        return owner.asHandle().createNode(principal, 0, target);
    }

    @NotNull
    public LogRequest getNodeAt(@NotNull final ProjectContext principal, int level) {
        return owner.asHandle().createNode(principal, level, target);
    }

    @NotNull
    public LogRequest open(@NotNull final ProjectContext project, int index) {
        return getNodeAt(project, index);
    }
}
