package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens log requests of projects; each request is closed by its caller.
 */
public interface SessionFactory extends Session {
    /**
     * Same as open.
     */
    @NotNull
    default LogRequest openSession(@NotNull ProjectContext project) {
        // Delegates unchanged, so both names give the same request and the same duty to close it.
        return open(project);
    }
}
