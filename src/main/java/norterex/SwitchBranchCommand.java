package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks out a branch, optionally fetching and updating from its tracking entry first.
 */
final class SwitchBranchCommand extends ProjectOperation
{
   private final NodeCacheView branch;
   private final NodeCacheView localBranchToCreate;
   private final boolean mergeTrackedBranch;
   private final boolean force;
   private final boolean fetchFirst;
   private final boolean keepLocal;
   private final RemoteConfig remoteToFetch;

   public SwitchBranchCommand( ProjectContext repo, NodeCacheView branch, NodeCacheView localBranchToCreate,
      boolean mergeTrackedBranch, boolean force, boolean fetchFirst, boolean keepLocal, RemoteConfig remoteToFetch )
   {
      super(repo);
      this.branch = branch;
      this.localBranchToCreate = localBranchToCreate;
      this.mergeTrackedBranch = mergeTrackedBranch;
      this.force = force;
      this.fetchFirst = fetchFirst;
      this.keepLocal = keepLocal;
      this.remoteToFetch = remoteToFetch;
   }

   @Override
   protected InitListener execute( @NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
      @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable )
      throws OperationException
   {
      CommitIdComparator.debug(
         "Switch branch " + graph + " (branch=" + branch + ";localBranchToCreate=" + localBranchToCreate + ";mergeTrackedBranch" +
         mergeTrackedBranch + ";force=" + force + ";remoteToFetch=" + remoteToFetch + ")");

      // A tag skips the merge step.
      if (branch.isTag())
      {
         CheckoutOperation.runCheckout(branch, force, fetchFirst, localBranchToCreate, keepLocal, graph, request, target, context, progress, cancellable);
         return null;
      }

      if (mergeTrackedBranch)
      {
         CommitRefs refs = CommitRefs.of(request.getRepositoryHandle(), request.getConfig());
         RefEntry entry = refs.findEntry(branch);

         // Without an entry there is nothing to update, and only the checkout below runs.
         NodeCacheView trackingBranch = entry != null ?
            entry.getNode() :
            null;

         if (trackingBranch != null)
         {
            // Fetches the tracked branch first, so the update works on fresh refs.
            if (trackingBranch.isRemote())
            {
               request.getFetcher().fetch(trackingBranch, null, force, target.getRepository(), progress);
            }
            request.getTrackingUpdater().update(trackingBranch, target.getRepository());
         }
      }

      CheckoutOperation.runCheckout(branch, force, fetchFirst, localBranchToCreate, keepLocal, graph, request, target, context, progress, cancellable);
      return null;
   }
}
