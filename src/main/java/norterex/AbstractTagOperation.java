package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Base for tag operations. prepare reads refs under an open request; the subclass execute runs
 * later, when the result is accepted.
 */
abstract class AbstractTagOperation implements OperationFactory<RequestSource>
{
   private final ProjectContext repository;

   protected abstract void execute( @NotNull BranchNameValidator nameValidator, @NotNull BranchNameChecker nameChecker,
      @NotNull List<String> localNames, @NotNull List<String> remoteNames, @NotNull CommitRefs commitRefs );

   protected AbstractTagOperation( @NotNull ProjectContext repository )
   {
      this.repository = repository;
   }

   @Override
   public InitListener prepare( @NotNull RequestSource source, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable,
      @NotNull Context context )
   {
      LogRequest request = source.open(repository);
      // The request is released in finally, even if reading refs throws; everything needed is
      // gathered into the result first.
      try
      {
         NodeCacheView currentHead = request.getRepositoryHandle().getCurrentBranch();
         Set<NodeCacheView> branches = new HashSet<NodeCacheView>();
         List<String> localNames = new ArrayList<String>();
         List<String> remoteNames = new ArrayList<String>();

         for (GitRef branch : request.getRefs().getEntries())
         {
            NodeCacheView ref = branch.getNode();
            // Every ref goes into the set; only local and remote refs get their names listed.
            branches.add(ref);

            if (ref.isLocal())
            {
               localNames.add(ref.getName());
            }
            else if (ref.isRemote())
            {
               remoteNames.add(ref.getName());
            }
         }

         // Sorted so the name lists have a stable order.
         Collections.sort(localNames, Equality.STRING_ORDER);
         Collections.sort(remoteNames, Equality.STRING_ORDER);
         final CommitRefs refs = CommitRefs.of(request.getRepositoryHandle(), request.getConfig());

         return new TagOperationResult(this, branches, currentHead, localNames, remoteNames, refs);
      }
      finally
      {
         request.release();
      }
   }
}
