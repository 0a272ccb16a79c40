package norterex;

import org.jetbrains.annotations.NotNull;

final class LogOpenRepositoriesTask extends UiAction {
    private final RepositoryCache repositoryOptions;

    public LogOpenRepositoriesTask(@NotNull RepositoryCache repositoryOptions) {
        this.repositoryOptions = repositoryOptions;

        setLabel("Log Open Repositories");
    }

    /**
     * Runs only when isEnabled passed, which requires a PooledRepositoryCache, so the cast here
     * holds.
     */
    @Override
    protected void execute() {
        ((PooledRepositoryCache)repositoryOptions).reloadAll();
        // The header line is logged before the pack list so the output reads as one block.
        LogManager.getLogSink("norterex.repositoryPool").info("Open Packs:");
        ((PooledRepositoryCache)repositoryOptions).logOpenPacks();
    }

    @Override
    protected boolean isEnabled() {
        return super.isEnabled() &&
                repositoryOptions instanceof PooledRepositoryCache;
    }
}
