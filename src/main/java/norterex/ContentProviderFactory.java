package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds one log request per project from the given source.
 */
public final class ContentProviderFactory implements LogRequestFactory {
    private final RequestSource provider;
    private final Context context;

    public ContentProviderFactory(@NotNull RequestSource provider, @NotNull Context context) {
        this.provider = provider;
        this.context = context;
    }

    @NotNull
    public LogRequest create(@NotNull ProjectContext projectContext) {
        // Must be called off the SWT thread; the check enforces this.
        Fonts.checkNotSwtThread();
        return provider.createRequest(projectContext, 0, context);
    }
}
