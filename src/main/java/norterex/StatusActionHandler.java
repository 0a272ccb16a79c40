package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.Collections;

public final class StatusActionHandler extends OperationGuard<ChangesViewModel>
{
   private final FileDeleter taskFactory;


   public StatusActionHandler(ChangesViewModel model, ActionEnvironment environment)
   {
      super(model, environment);

      taskFactory =
            new SelectionTaskFactory(this, environment.getTaskExecutor().getOperationExecutor(), environment.getContext());
      // Registered last, so the model only ever calls a fully built handler.
      model.register(this);
   }


   @Override
   protected boolean isApplicable(@NotNull ChangesViewModel model)
   {
      RefSelection selection = model.getChangeFilter();

      // With refs selected, the action runs only when none of them is MISSING.
      if (selection.hasRefs())
      {
         return selection.matchesNone(Collections.singleton(ChangeStatus.MISSING));
      }

      CommitSelection summary = model.getCommitFilter();
      WorkingTreeDirectory node = summary.getSingleEntry();

      // Otherwise it needs one entry that is neither missing nor uninitialized and is not the root
      // path.
      return node != null &&
             summary.containsNoKinds(LocalChangeKind.of(new LocalChangeKind[] { LocalChangeKind.MISSING, LocalChangeKind.UNINITIALIZED })) &&
             !node.getPath().equals(VfsPath.ROOT);
   }

   
   @Override
   protected boolean isEnabledFor(@NotNull ChangesViewModel model)
   {
      WorkingTreeDirectory node = model.getCommitFilter().getSingleEntry();
      // Disabled when there is no single entry or its repository is empty.
      return node != null && !node.getRepository().isEmpty();
   }


   @Override
   protected void performAction(@NotNull ChangesViewModel model)
   {
      taskFactory.run(model.getChangeFilter(), model.getCommitFilter());
   }
}
