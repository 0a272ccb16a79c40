package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Template for rebase steps: the subclass performs the action, and execute then refreshes state if
 * that action returned true.
 */
abstract class RebaseStep extends ProjectOperation {
    protected RebaseStep(final ProjectContext context) {
        super(context);
    }

    protected abstract boolean performStep(@NotNull final ProjectLocation graph, @NotNull final LogRequest request, @NotNull final Target target) throws OperationException;

    @Nullable
    @Override
    protected final InitListener execute(@NotNull final ProjectLocation graph, @NotNull final LogRequest request, @NotNull final Target target, @NotNull final OperationRefresher context,
                                         @NotNull final ProgressReporter progressReporter, @NotNull final Cancellable cancellable) throws OperationException {
        final boolean result = this.performStep(graph, request, target);
        try {
            if (result) {
                // After a successful step the head id is expected to exist. notNull enforces that.
                final CommitId headId = (CommitId) Guard.notNull(request.getGitContext().getHead());
                final NodeCacheView cacheView = CacheRegistry.of(request.getRepository(), request.getProject().getType()).getCache();
                // With no cache view, the updater, the ref refresh and the commit message hook are
                // skipped, but submodules are still updated.
                if (cacheView != null) {
                    request.getUpdater().update(cacheView, null, false, target.getRepository(), progressReporter);
                    request.getRefs().update(new RevisionAlias(headId), true, true, true, false, target.getRepository());
                    CommitMessageProvider.afterCommit(request.getGitContext());
                }
                SubmoduleUpdater.updateFromSession(null, request, target, context, progressReporter, cancellable);
            }
        }
        finally {
            // the cache registry is reset whether or not the step succeeded
            final CacheRegistry registry = CacheRegistry.of(request.getRepository(), request.getProject().getType());
            registry.setCache(null);
            registry.setActive(false);
        }
        // This runs only if no exception was thrown. The step is then marked DONE even when
        // performStep returned false.
        context.setResult(graph, StepResult.DONE, false);
        return null;
    }
}
