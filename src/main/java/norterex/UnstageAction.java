package norterex;

import java.util.Collections;
import java.util.Set;

/**
 * Class UnstageAction provides an action that unstages selected files.
 */
public final class UnstageAction
       extends OperationGuard<ChangesViewModel> {

   /**
    * Refs for index-side changes; selecting any of them makes unstaging applicable.
    */
   private static final Set unstageBlockedStates = RefKind.of(RefKind.INDEX_MODIFIED,
                                                                           RefKind.INDEX_ADDED,
                                                                           RefKind.INDEX_REMOVED);
   /**
    * File states that have something in the index to revert, including directories with such
    * content.
    */
   private static final Set unstageableStates = FileState.of(FileState.CHANGED_DIRECTORY,
                                                                           FileState.MIXED_DIRECTORY,
                                                                           FileState.STAGED,
                                                                           FileState.MODIFIED_AND_STAGED,
                                                                           FileState.ADDED);

   final WindowStateSource unstagingFilter;


   /**
    * Creates an Unstage action.
    * 
    * @param model the model the action belongs to
    * @param unstagingFilter the source of the Unstage dialog's window state
    * @param context the ActionContext to register the action in
    */
   public UnstageAction(ChangesViewModel model,
                        WindowStateSource unstagingFilter,
                        ActionContext context) {
      super(model, context);

      this.unstagingFilter = unstagingFilter;

      model.addListener(this);
   }


   @Override
   protected boolean isApplicable(ChangesViewModel model) {
      if (model == null) {
         throw new IllegalArgumentException();
      }

      if (model.getChangeFilter().matchesAny(unstageBlockedStates)) {
         return true;
      }

      if (model.getCommitFilter().matchesAll(FileState.of(FileState.ADDED))) {
         return true;
      }

      // With local branches present, a commit-node selection beyond the cases above is not
      // unstageable.
      if(model.hasLocalBranches()) {
    	  return false;
      }

      CommitSelection filter = model.getCommitFilter();

      // Exactly one node must be selected, it must have staged content, and conflicted files are
      // excluded because unstaging them would not resolve the conflict state.
      return filter.matchesAny(unstageableStates) && filter.isSingle() &&
             filter.matchesNone(Collections.singleton(FileState.CONFLICTED));
   }


   @Override
   protected void performAction(ChangesViewModel model) {

      if (model == null) {
         throw new IllegalArgumentException();
      }

      // A null stageable set means only the blocked-state refs select what is included.
      PathPairFilter includeFilter = new PathPairFilter(unstageBlockedStates,
                                                       null,
                                                       false);
      WorkingTreeDirectory commit = model.getCommitFilter().getCommit();
      if (commit != null) {
         // Only staged and added files are offered in the unstage scan.
         FileStateFilter excludeFilter = new FileStateFilter(FileState.STAGED,
                                                        FileState.ADDED);
         RepositoryRef repository = RepositoryResolver.resolve(commit,
                                                               UnstageTextsBase.getTitle(),
                                                               UnstageTextsBase.getTitle(),
                                                               excludeFilter,
                                                               Settings.unstageSettings(),
                                                               this.model.getFrame());

         if (repository == null) {
            return;
         }

         OperationQueue queue = this.model.getOperationQueue();
         queue.schedule(new UnstageResultHandler(this,
                              includeFilter,
                              excludeFilter,
                              repository));
      }
      else {
         StageSelection selection = StageSelection.select(model.getChangeFilter(),
                                                          includeFilter);

         // Without a commit node the selected refs are unstaged directly, without a dialog.
         showUnstageMessage(selection.toFileSet());
      }
   }


   @Override
   protected boolean isEnabledFor(ChangesViewModel model) {
      if (model == null) {
         throw new IllegalArgumentException();
      }

      WorkingTreeDirectory commit = model.getCommitFilter().getCommit();
      if (commit == null) {
         return false;
      }

      FileState commitState = commit.getCommit();
      
      // Suggested only for tracked files that have staged changes.
      return FileState.isTracked(commitState) && FileState.isStaged(commitState);
   }
   
   
   /**
    * Schedules unstaging of the given files.
    * 
    * @param selection the FileSet to unstage
    */
   void showUnstageMessage(FileSet selection) {
      model.getOperationQueue().schedule(new UnstageFilesOperation(selection.getPaths()),
                           new PrefixFilter("Unstage"));
   }
}
