package norterex;

/**
 * Renames a branch via the request's renamer. The log line shows the old entry.
 */
final class RenameBranchTask extends ProjectTask {

   private final GitRef oldBranch;
   private final String newName;


   public RenameBranchTask(ProjectContext repo, GitRef oldName, String newName) {
      super(repo);
      this.oldBranch = oldName;
      this.newName = newName;
   }

   @Override
   protected InitListener execute(ProjectLocation graph, LogRequest request, Target target, OperationRefresher context, ProgressReporter progress, Cancellable cancellable) {
      if(graph == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(request == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(progress == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if(cancellable == null) {
         throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
      } else {
         this.logger.info("Rename branch " + graph + " (newName=" + this.newName + ";oldId=" + this.oldBranch + ")");
         // The rename is keyed by the old branch's short name, not by its full ref.
         request.getRenamer().rename(this.oldBranch.getRefName().getName(), this.newName, target.getSettings());
         return null;
      }
   }
}
