package norterex;

/**
 * Resets the current branch of a repository to a commit in the given mode, then updates the
 * submodules and reports the change.
 */
final class ResetToCommitTask extends ProjectTask {

   private final boolean force;
   private final CommitId commitId;
   private final ResetMode mode;

   public ResetToCommitTask(boolean force, ProjectContext repo, CommitId commitId, ResetMode mode) {
      super(repo);
      if(repo == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(commitId == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(mode == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      }
      this.force = force;
      this.commitId = commitId;
      this.mode = mode;
   }

   @Override
   protected InitListener execute(ProjectLocation graph, LogRequest request, Target target, OperationRefresher context, ProgressReporter progress, Cancellable cancellable) throws OperationException {
      if(graph == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(request == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      }
      this.logger.info("Reset " + this.mode + " of " + graph + " to " + this.commitId);
      // The working tree is reset first; the cache invalidation and the submodule update below
      // rely on its new state.
      request.getWorkingTree().reset(this.force, this.commitId, NodeCacheView.HEAD, this.mode, progress);
      // As in a hard reset, cached repository info is stale before the submodules update.
      RepositoryInfoCache.of(request.getRepository()).invalidate();
      // Only a hard reset changes the working tree, so only then are the submodules updated.
      if(this.mode == ResetMode.HARD) {
         SubmoduleUpdater.updateFromSession(null, request, target, context, progress, cancellable);
      }
      // Reported after all work is done, so listeners see the final state.
      context.notifyChanged(graph, RefreshCause.RESET, false);
      // No init listener is returned.
      return null;
   }
}
