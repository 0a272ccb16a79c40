package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the tracking configuration for one branch in the background, then refreshes the commit
 * graph.
 */
final class SetTrackingBranchCommand extends ProjectOperation
{
   private final NodeCacheView branch;
   private final NodeCacheView trackingBranch;

   public SetTrackingBranchCommand( ProjectContext repo, NodeCacheView branch, NodeCacheView trackingBranch )
   {
      super(repo);
      this.branch = branch;
      this.trackingBranch = trackingBranch;
   }

   @Override
   protected InitListener execute( @NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
      @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable )
      throws OperationException
   {
      CommitIdComparator.debug("Set tracking branch for " + graph + " branch " + branch + " to " + trackingBranch);

      CommitRefs.setTracking(branch, trackingBranch, target.getRepository(), request);
      // Refreshes only after the write, so the reload sees the new tracking link.
      context.refresh(graph, Depth.EMPTY, false);
      return null;
   }
}
