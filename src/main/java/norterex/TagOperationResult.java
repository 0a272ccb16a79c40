package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Carries the refs read in prepare and hands them to the operation's execute when accepted.
 */
class TagOperationResult implements InitListener
{
   final Set<NodeCacheView> branches;
   final NodeCacheView  currentBranch;
   final List<String> localBranches;
   final List<String> remoteBranches;
   final CommitRefs branchSource;
   final AbstractTagOperation operation;

   TagOperationResult( AbstractTagOperation operation, Set<NodeCacheView> branches, NodeCacheView  currentBranch, List<String> localBranches,
      List<String> remoteBranches, CommitRefs branchSource )
   {
      this.operation = operation;
      this.branches = branches;
      this.currentBranch = currentBranch;
      this.localBranches = localBranches;
      this.remoteBranches = remoteBranches;
      this.branchSource = branchSource;
   }

   @Override
   public void accept( @NotNull Context parent )
   {
      // Both name helpers are built from every ref plus the current head; the dialog gets the
      // checker.
      BranchNameValidator nameValidator = BranchNameRules.forCollection(branches, currentBranch);
      BranchNameChecker nameChecker = BranchNameRules.forList(branches, currentBranch);
      operation.execute(nameValidator, nameChecker, localBranches, remoteBranches, branchSource);
   }
}
