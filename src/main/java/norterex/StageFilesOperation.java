package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Class StageFilesOperation stages a list of files.
 * Files without index entry that are handled by the SubmoduleAddTask are not staged.
 */
public final class StageFilesOperation
      extends FileOperation {

   /**
    * Creates a StageFilesOperation.
    * 
    * @param selection the files to stage
    */
   public StageFilesOperation(Collection selection) {
      super(selection);
   }


   @Override
   protected void execute(List selection, LogRequest request, Target target,
             ChangeNotifier notifier, ProgressReporter progress, Cancellable worker)
      throws OperationException {

      // Logs the full request before any files are removed for submodule handling.
      logger.info("Stage " + selection);

      // Works on a copy so that removing submodule entries leaves the caller's list unchanged.
      List files = new ArrayList(selection);
      IndexCache index = request.getContext().getIndex(true);
      index = Guard.requireNonNull(index);

      Iterator iter = files.iterator();

      while (iter.hasNext()) {
         VfsPath file = (VfsPath) iter.next();

         // A path with no index entry is first offered to the submodule adder; only if that
         // succeeds is it dropped from normal staging.
         if (index.getEntry(file, null) == null &&
             SubmoduleAddTask.addSubmodule(
                   file, request, target, notifier, null)) {
            iter.remove();
         }
      }

      // If every path was handled as a submodule, the stager is not called and no change is
      // reported.
      if (files.size() > 0) {
         logger.info("  actually staging " + files);

         request.getStager().stage(files,
                                   true, true, target.getBranch(), progress);
         // Listeners are notified only of paths that were actually staged.
         notifier.notifyChanged(files, ChangeType.STAGE, false);
      }
   }
}
