package norterex;

/**
 * Refers to the process listener that a project scope captured when it was created, so work handed
 * on later runs on the same listener.
 */
public final class CursorReference {
   private final ProcessListener processListener;

   public CursorReference(ProcessListener processListener) {
      // Checked here so that execute never meets a null listener.
      if (processListener == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      this.processListener = processListener;
   }

   public ProcessListener getProcessListener() {
      return this.processListener;
   }

   /**
    * Runs the task in the background on the captured listener.
    */
   public void execute(Runnable task) {
      // Where and when the task runs is up to the listener.
      this.processListener.execute(task);
   }
}
