package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The session of a log request made by {@link ProjectServices}: requests for further repositories
 * of the same job (e.g. submodules) are opened through the same services and with the same
 * context, so their prompts go to the same window.
 */
public final class ProjectSessionCallback implements Session {
    private final ProjectServices services;
    private final Context context;

    public ProjectSessionCallback(@NotNull ProjectServices services, @NotNull Context context) {
        this.services = services;
        this.context = context;
    }

    @NotNull
    @Override
    public LogRequest open(@NotNull ProjectContext project) {
        // Every repository is opened at index 0, with the one context fixed at construction,
        // whatever the project.
        return services.createNode(project, 0, context);
    }
}
