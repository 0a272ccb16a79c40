package norterex;

import org.jetbrains.annotations.NotNull;

public final class AddTagAction extends OperationGuard
{
   public AddTagAction( @NotNull ChangesViewModel changes, @NotNull ActionContext model )
   {
      super(changes, model);
      changes.addGuard(this);
   }

   /**
    * Enabled only while getSingleSelectedBranch returns an entry.
    */
   protected boolean isApplicable( @NotNull ChangesViewModel changes )
   {
      return changes.getSingleSelectedBranch() != null;
   }

   protected void performAction( @NotNull ChangesViewModel changes )
   {
      // Guard.notNull repeats the isApplicable check at run time.
      GitRepositorySnapshot repo = (GitRepositorySnapshot)Guard.notNull(changes.getSingleSelectedBranch());
      if (!checkHeadValid(repo, BranchStrings.addTagTitle(), model.getParentContext()))
      {
         return;
      }

      TaskRunner executor = model.getExecutor();
      // The text argument becomes the dialog title. The commit is null, so the tag command gets no
      // explicit revision.
      executor.submit(new AddTagOperation(repo, "Add tag to current HEAD commit", model, executor, null));
   }
}
