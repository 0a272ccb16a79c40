package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A history rewrite of a Mercurial repository, run by the operation executor: the executor hands
 * in the provider of the repository, and the subclass rewrites through it.
 */
abstract class HistoryRewriterBase implements Operation {
  /**
   * The repository being rewritten; it is also the only dependency this operation declares.
   */
  @NotNull
  protected final ProjectContext context;
  @NotNull
  protected final ChangeHandlerSupport changeHandlerSupport;

  protected HistoryRewriterBase(@NotNull final ProjectContext context,
                                @NotNull final ChangeHandlerSupport changeHandlerSupport) {
    // Nulls are rejected at construction, so execute and the subclasses can rely on both fields
    // being set.
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (changeHandlerSupport == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.context = context;
    this.changeHandlerSupport = changeHandlerSupport;
  }

  /**
   * The repository being rewritten, which the executor locks while the rewrite runs.
   */
  @Override
  @NotNull
  public Set getDependencies() {
    return Collections.singleton(context);
  }

  /**
   * A session that is not a RepoProvider gets a new client pool on every run.
   */
  @Override
  public Object execute(@NotNull final Object session, @NotNull final Target target, @NotNull final OperationRefresher refresher,
                        @NotNull final ProgressReporter progress, @NotNull final Cancellable cancellable)
      throws OperationException {
    // The Mercurial window's executor hands its Git sessions: the working copy is then opened
    // through a pool of Mercurial clients.
    rewriteHistory(context, session instanceof RepoProvider ? (RepoProvider) session : new HgClientPool(), new Monitor() {
      // Cancellation is read from the cancellable that the executor passes in, and requests to
      // cancel go back to it.
      public boolean isCancelled() {
        return cancellable.isCancelled();
      }

      public void setRequested(boolean requested) {
        cancellable.setRequested(requested);
      }
    }, progress);
    // The change list refreshes itself from the repository's changes; nothing is left to run.
    return null;
  }

  /**
   * Rewrites the history and returns the new head.
   */
  protected abstract CommitId rewriteHistory(@NotNull ProjectContext context, @NotNull RepoProvider repoProvider,
                                             @NotNull Monitor monitor, @NotNull ProgressReporter reporter);
}
