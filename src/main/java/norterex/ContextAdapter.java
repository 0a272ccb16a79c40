package norterex;

/**
 * Hands the repository context of the Hg window to the operation factories as their context
 * source; every query goes to the wrapped context.
 */
final class ContextAdapter implements ContextSource {
   private final HgViewContext context;

   /**
    * Keeps no state of its own; every query is passed unchanged to the window context, so results
    * follow that context's current state.
    */
   ContextAdapter(HgViewContext context) {
      this.context = context;
   }

   public RepositoryOptions getOptions(ProjectContext projectContext) {
      return this.context.getOptions(projectContext);
   }

   public StatusHandler getStatusHandler(ProjectContext projectContext) {
      return this.context.getStatusHandler(projectContext);
   }

   public SelectionModel getSelection() {
      return this.context.getSelection();
   }

   public CommitHistory getHistory() {
      return this.context.getHistory();
   }
}
