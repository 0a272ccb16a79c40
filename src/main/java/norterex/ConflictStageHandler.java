package norterex;

import java.util.Collections;

/**
 * Class ConflictStageHandler stages the file after conflict resolution.
 */
final class ConflictStageHandler
      implements ConflictSolverHandler {

   private final ProjectLocation sessionInfo;
   private final OperationQueue queue;


   /**
    * Creates a new ConflictStageHandler.
    * @param fileState the file to handle
    * @param queue the operation queue to add staging tasks to
    * @precondition fileState != null && queue != null
    */
   public ConflictStageHandler(ProjectLocation fileState, OperationQueue queue) {
      if (fileState == null) {
         throw new IllegalArgumentException();
      }

      if (queue == null) {
         throw new IllegalArgumentException();
      }

      this.sessionInfo = fileState;
      this.queue = queue;
   }


   /**
    * Asks whether the file should be staged, unless autoResolved is set.
    * @param autoResolved if true, nothing is asked
    * @param context the context to display dialogs relative to
    * @return false if the user cancelled the question
    * @precondition context != null
    */
   @Override
   public boolean checkReady(boolean autoResolved, Context context) {
      if (context == null) {
         throw new IllegalArgumentException();
      }

      // An automatically resolved file is not asked about and is not staged here either.
      if (autoResolved) {
         return true;
      }

      int result = ConflictChecker.choose("Stage for Commit",
                                           "Do you want to stage the file for commit now?",
                                           "Staging is necessary to resolve the file's conflict status.",
                                           "Stage",
                                           "Don't Stage",
                                           false,
                                           context);
      // -1 means the dialog was cancelled, which aborts the caller.
      if (result == -1) {
         return false;
      }

      // 8 is the result of the "Stage" button
      if (result == 8) {
         stageFile();
      }

      return true;
   }


   /**
    * Asks whether the file should be staged after the external conflict solver has been started.
    * @param context the window to display dialogs relative to
    * @precondition context != null
    */
   @Override
   public void solve(Context context) {
      if (context == null) {
         throw new IllegalArgumentException();
      }

      boolean stage = ConflictChecker.confirm("External Conflict Solver",
                                              "Do you want to stage the file for commit now?",
                                              "The external conflict solver has been started. After you have resolved the "
                                                    + "conflict, you may stage the file now to mark the conflict as resolved.",
                                              "Stage",
                                              false,
                                              context);
      if (stage) {
         stageFile();
      }
   }


   /**
    * Stages the file that the conflict solver saved, without asking.
    * @param context the window the save was made in
    * @precondition context != null
    */
   @Override
   public void stage(Context context) {
      if (context == null) {
         throw new IllegalArgumentException();
      }

      stageFile();
   }


   /**
    * Cares for staging the file.
    */
   private void stageFile() {
      // Staged through the same queued operation and prefix as normal staging.
      queue.schedule(new StageFilesOperation(Collections.singletonList(sessionInfo)),
                           new PrefixFilter("Stage"));
   }
}
