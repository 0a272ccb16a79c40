package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Deletes the selected files.
 */
@SuppressWarnings("boxing")
class SelectionTask extends BaseSelectionTask
{
   final boolean recursive;
   final boolean force;
   final SelectionTaskFactory owner;

   /**
    * Deletion task whose recursive and force flags are fixed at construction and passed unchanged
    * to FileDeleter.deleteFiles.
    */
   SelectionTask(
         SelectionTaskFactory owner, Collection pathNodes, boolean recursive, boolean force)
   {
      super(pathNodes);
      this.owner = owner;

      this.recursive = recursive;
      this.force = force;
   }


   @Override
   protected void execute(
         List files,
         LogRequest sessionRequest,
         Target target,
         RefreshHandler refresh,
         ProgressReporter progress,
         Cancellable cancellable) throws OperationException
   {
      FileDeleter.deleteFiles(files, recursive, force, sessionRequest.getProjectContext(), refresh, progress, cancellable, log);
   }
}
