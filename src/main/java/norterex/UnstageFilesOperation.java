package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Class UnstageFilesOperation unstages files.
 */
final class UnstageFilesOperation
      extends FileOperation {

   /**
    * Creates an UnstageFilesOperation.
    * 
    * @param files the Collection of files to unstage
    */
   public UnstageFilesOperation(Collection files) {
      super(files);
   }


   @Override
   protected void execute(List files, LogRequest request, Target target,
             ChangeNotifier notifier, ProgressReporter progress, Cancellable worker)
      throws OperationException {

      logger.info("Unstage " + files);

      ProgressReporter scanProgress = progress;

      // With a checkout present, files are reset from the branch; otherwise there is nothing to
      // reset to, so the index entries are removed instead.
      if (request.getContext().getCheckout() != null) {
         request.getUnstager().unstage(files, target.getBranch(), scanProgress);
      }
      else {
         request.getIndexRemover().remove(files, true, true, target.getBranch(), scanProgress);
      }

      // Listeners are notified of all requested files, whichever path was taken.
      notifier.notifyChanged(files, ChangeType.UNSTAGE, false);
   }
}
