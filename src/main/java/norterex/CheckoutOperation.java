package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Checks out a branch or commit, creating the local branch that the plan asks for, and refreshes
 * the repository's files afterwards.
 */
final class CheckoutOperation extends ProjectOperation
{
   private final CheckoutPlan plan;
   private final boolean force;

   public CheckoutOperation( @NotNull ProjectContext repo, @NotNull CheckoutPlan plan, boolean force )
   {
      super(repo);
      this.plan = plan;
      this.force = force;
   }

   @Override
   protected InitListener execute( @NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target,
      @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable )
      throws OperationException
   {
      // A plain check out: no fetch, local changes not kept. It returns no InitListener.
      runCheckout(plan.getBranch(), force, false, plan.getLocalBranchToCreate(), false, graph, request, target, context, progress, cancellable);
      return null;
   }

   /**
    * Fetches the branch first when asked to, then checks it out; localBranchToCreate, when given,
    * is created on the branch and checked out instead. keepLocal carries local changes over.
    */
   static void runCheckout( @NotNull NodeCacheView branch, boolean force, boolean fetchFirst, @Nullable NodeCacheView localBranchToCreate,
      boolean keepLocal, @NotNull ProjectLocation graph, @NotNull LogRequest request, @NotNull Target target, @NotNull OperationRefresher context,
      @NotNull ProgressReporter progress, @NotNull Cancellable cancellable )
      throws OperationException
   {
      // Logs every argument, so a failed check out can be traced.
      CommitIdComparator.debug(
         "Check out " + branch + " (localBranchToCreate=" + localBranchToCreate + ";force=" + force + ";fetchFirst=" + fetchFirst +
         ";keepLocal=" + keepLocal + ")");

      if (fetchFirst)
      {
         request.getFetcher().fetch(branch, null, force, target.getRepository(), progress);
      }
      // A cancel during the fetch leaves the working tree as it was.
      if (cancellable.isCancelled())
      {
         return;
      }
      // Cancellation is not checked after this point; once it starts, the check out and refresh
      // always run.
      request.getCheckout().checkout(branch, localBranchToCreate, force, keepLocal, progress);
      // A local branch made from a branch of an svn remote tracks it, as the clone records it for
      // master, so Push sends its commits to that svn branch.
      if (localBranchToCreate != null && branch.isRemote() && request.getGitRepository().isOfType(new RepositoryType(branch.getRemoteName())))
      {
         try
         {
            request.getGitRepository().addLink(NodeCacheView.toRefName(localBranchToCreate));
         }
         catch (VcsException e)
         {
            // The check out has already happened by now. A failed link leaves the branch switched
            // but skips the refresh below.
            throw new OperationException(e);
         }
      }
      // The check out may change any file of the working tree.
      context.refresh(graph, Depth.INFINITY, false);
   }
}
