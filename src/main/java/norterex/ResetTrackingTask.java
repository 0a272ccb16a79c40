package norterex;

/**
 * Clears tracking for one branch and refreshes the tracking state.
 */
final class ResetTrackingTask extends ProjectTask {

   private final NodeCacheView branch;


   public ResetTrackingTask(ProjectContext repo, NodeCacheView branch) {
      super(repo);
      this.branch = branch;
   }

   @Override
   protected InitListener execute(ProjectLocation graph, LogRequest request, Target target, OperationRefresher context, ProgressReporter progress, Cancellable cancellable) throws OperationException {
      if(graph == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(request == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(progress == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if(cancellable == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         this.logger.info("Reset tracking for " + graph + " branch " + this.branch);
         // Passing null as the upstream clears it. The context refresh then marks the tracking
         // information as cleared.
         CommitRefs.resetTracking(this.branch, null, target.getSettings(), request);
         context.updateTracking(graph, TrackingMode.CLEAR, false);
         return null;
      }
   }
}
