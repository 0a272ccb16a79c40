package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Deletes tracked remote branches. The constructor fails fast if any ref in the list is not
 * tracked.
 */
public final class DeleteRemoteBranchesTask extends ProjectTask {

   private final List branches;


   public DeleteRemoteBranchesTask(ProjectContext repo, List branches) {
      super(repo);
      if(repo == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(branches == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.branches = branches;
         Iterator iterator = branches.iterator();

         while(iterator.hasNext()) {
            NodeCacheView ref = (NodeCacheView)iterator.next();
            Guard.require(ref.isRemoteTracking());
         }

      }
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
         Iterator iterator = this.branches.iterator();

         while(iterator.hasNext()) {
            NodeCacheView ref = (NodeCacheView)iterator.next();
            this.logger.info("Remove branch " + this.branches + " from " + ref.getRemoteName() + " for " + graph + ".");
            // A ref whose remote is not in the configuration (a git-svn branch) is removed with the
            // local deleter and ref writer. Otherwise it is deleted on its remote by pushing an empty source.
            if(CommitRefs.of(request.getRepository(), request.getConfig()).containsLocal(ref)) {
               request.getBranchDeleter().delete(ref, target.getSettings());
               request.getRefWriter().delete(ref, target.getSettings());
            } else {
               // The remote name must be present, or this guard fails.
               String remote = Guard.requireNonNull(ref.getRemoteName());
               List refRemove = Collections.singletonList(RefSpec.create("", NodeCacheView.localBranch(ref.getPath()).getFullName(), false));
               PushOperation.reportResult(request.getPlanner().plan(remote, refRemove, false, target.getSettings(), progress), target, true);
            }
         }

         return null;
      }
   }
}
