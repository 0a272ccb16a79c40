package norterex;

import java.util.Collection;

/**
 * Creates {@link Operation} instances for file deletion.
 */
class SelectionTaskFactory extends FileDeleter
{
   final StatusActionHandler owner;

   SelectionTaskFactory(StatusActionHandler owner, TaskExecutor executor, Context context)
   {
      super(executor, context);
      this.owner = owner;
   }


   @Override
   protected Operation createDeleteTask(Collection files, boolean stageRemoval, boolean stagedFilesOnly)
   {
      // stageRemoval and stagedFilesOnly arrive in SelectionTask as recursive and force, in that
      // order.
      return new SelectionTask(this, files, stageRemoval, stagedFilesOnly);
   }
}
