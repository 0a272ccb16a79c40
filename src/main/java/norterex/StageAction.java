package norterex;

import java.util.HashSet;
import java.util.Set;

/**
 * Class StageAction provides an action that stages selected files.
 */
public final class StageAction extends OperationGuard<ChangesViewModel> {

   /**
    * Selecting the working-tree node itself always makes staging applicable.
    */
   private static final Set blockedStates = RefKind.of(RefKind.WORKING_TREE);
   private static final Set stageableStates = RefTypes.of(RefTypes.UNTRACKED,
                                                                       RefTypes.SUBMODULE,
                                                                       RefTypes.MODIFIED,
                                                                       RefTypes.CONFLICTED,
                                                                       RefTypes.MISSING);
   /**
    * Copy of the stageable states without submodules, used when scanning a repository so
    * submodules are not offered in the dialog.
    */
   private static final Set stageablePaths = new HashSet(stageableStates);
   static {
      stageablePaths.remove(RefTypes.SUBMODULE);
   }
   /**
    * File states in the commit selection that still hold unstaged work, including directories with
    * such content.
    */
   private static final Set stagingStatuses = FileState.of(FileState.CHANGED_DIRECTORY,
                                                             FileState.SUBMODULE,
                                                             FileState.MIXED_DIRECTORY,
                                                             FileState.UNTRACKED_DIRECTORY,
                                                             FileState.MODIFIED,
                                                             FileState.MISSING,
                                                             FileState.MODIFIED_AND_STAGED,
                                                             FileState.UNTRACKED,
                                                             FileState.REMOVED);
   private static final FileStateFilter stagingFilter = new FileStateFilter(FileState.SUBMODULE,
                                                                           FileState.MODIFIED,
                                                                           FileState.MISSING,
                                                                           FileState.MODIFIED_AND_STAGED,
                                                                           FileState.UNTRACKED,
                                                                           FileState.REMOVED);
                                                                           
   final WindowStateSource textSource;


   /**
    * Creates a Stage action.
    * 
    * @param model the model the action belongs to
    * @param textSource the source of the Stage dialog's window state
    * @param context the context the action is assigned to
    */
   public StageAction(ChangesViewModel model, WindowStateSource textSource,
             ActionContext context) {
      super(model, context);
      
      this.textSource = textSource;
      
      model.addListener(this);
   }


   @Override
   protected boolean isApplicable(ChangesViewModel model) {
      if (model == null) {
         throw new IllegalArgumentException();
      }

      // Either every selected ref is stageable, or the working-tree node is among them.
      if (model.getChangeFilter().matchesAll(stageableStates) ||
          model.getChangeFilter().matchesAny(blockedStates)) {
         return true;
      }

      // Purely untracked selections are stageable even when no commit node is selected.
      if (model.getCommitFilter().matchesAll(FileState.of(FileState.UNTRACKED))) {
         return true;
      }

      WorkingTreeDirectory commit = model.getCommitFilter().getCommit();
      if (commit == null) {
         return false;
      }

      RepositoryStatus repositoryStatus = commit.getHead().getStatus();
      // A repository in a special state such as a merge or rebase disables staging; a null status
      // counts as normal.
      if (repositoryStatus != null && repositoryStatus != RepositoryStatus.NORMAL) {
         return false;
      }

      return model.getCommitFilter().matchesAny(stagingStatuses);
   }


   @Override
   protected void performAction(ChangesViewModel model) {

      if (model == null) {
         throw new IllegalArgumentException();
      }

      WorkingTreeDirectory commit = model.getCommitFilter().getCommit();
      // A selected submodule is added as a submodule rather than staged, and nothing else is done.
      if (commit != null && commit.getCommit() == FileState.SUBMODULE) {
         RepositoryRef repository = commit.getRepositoryRef(true);
         PrefixFilter filter = new PrefixFilter(FilterPrefixes.submodule());
         this.model.getOperationQueue().schedule(new SubmoduleAddTask(repository, this.model.getFrame()),
                              filter);

         return;
      }

      if (commit != null) {
         RepositoryRef repository = RepositoryResolver.resolve(commit,
                                                               StageTextsBase.getTitle(),
                                                               StageTextsBase.getTitle(),
                                                               stagingFilter,
                                                               Settings.stageSettings(),
                                                               this.model.getFrame());

         // Null means the user cancelled or nothing could be resolved, so nothing is scheduled.
         if (repository == null) {
            return;
         }

         OperationQueue queue = this.model.getOperationQueue();
         // The scan runs first and its handler shows the dialog; staging is only scheduled after
         // the user confirms.
         queue.schedule(new StageResultHandler(this,
                              new PathPairFilter(blockedStates, stageablePaths, false),
                              stagingFilter,
                              repository));
      }
      else {
         // Without a commit node the selected refs are staged directly, without a dialog.
         StageSelection selection = StageSelection.select(model.getChangeFilter(),
                                                          new PathPairFilter(blockedStates, stageableStates, false));

         showStageMessage(selection.toFileSet());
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

      // Suggested only for tracked files that have unstaged modifications.
      return FileState.isTracked(commitState) && FileState.isModified(commitState);
   }
   
   
   /**
    * Schedules staging of the given files.
    * 
    * @param selection the FileSet to stage
    */
   void showStageMessage(FileSet selection) {
      // The prefix filter groups this with other stage operations in the queue.
      model.getOperationQueue().schedule(new StageFilesOperation(selection.getPaths()),
                           new PrefixFilter("Stage"));
   }
}
