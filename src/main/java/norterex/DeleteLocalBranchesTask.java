package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Deletes each given ref through the request's ref writer, in list order.
 */
public final class DeleteLocalBranchesTask extends ProjectTask {

   private final List branches;


   public DeleteLocalBranchesTask(ProjectContext repo, List branches) {
      super(repo);
      if(repo == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(branches == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.branches = branches;
      }
   }

   @Override
   protected InitListener execute(ProjectLocation graph, LogRequest request, Target target, OperationRefresher context, ProgressReporter progress, Cancellable cancellable) {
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
         this.logger.info("Remove branch \'" + this.branches + " from " + graph + ".");
         RefWriter builder = request.getRefWriter();
         Iterator iterator = this.branches.iterator();

         while(iterator.hasNext()) {
            NodeCacheView ref = (NodeCacheView)iterator.next();
            // There is no per-ref error handling here. Any exception from the writer ends the
            // loop, leaving the remaining refs undeleted.
            builder.delete(ref, target.getSettings());
         }

         return null;
      }
   }
}
