package norterex;

/**
 * Class UnstageResultHandler shows the StageDialog with the result of an unstage scan.
 */
class UnstageResultHandler
      extends FileSystemScanOperation {

   final UnstageAction unstageAction;


   /**
    * Creates an UnstageResultHandler.
    * 
    * @param unstageAction the action that requests the results from the handler
    * @param includeFilter the ModifiedFileFilter to select files to include in the scan
    * @param excludeFilter the FileStateFilter for the scan
    * @param repository the repository to scan for files
    */
   UnstageResultHandler(UnstageAction unstageAction,
                        ModifiedFileFilter includeFilter,
                        FileStateFilter excludeFilter,
                        ProjectLocation repository) {
      super(includeFilter, excludeFilter, repository);

      this.unstageAction = unstageAction;
   }


   /**
    * The scan's changes are offered for unstaging as they were collected.
    */
   @Override
   protected void handleResult(FileChangeSet changes) {
      handleResult(new StageSelection(changes.getFiles(), changes.getStatusOnly()));
   }


   protected void handleResult(StageSelection result) {
      // The scan always delivers a selection; an empty one is reported instead of showing an empty
      // dialog.
      if (result == null) {
         throw new IllegalArgumentException();
      }

      if (result.isEmpty()) {
         ConflictChecker.showErrorDefault(UnstageTextsBase.getTitle(),
                                 UnstageTexts.getNothingToUnstageMessage(),
                                 UnstageTexts.getNoStagedChangesMessage(),
                                 false,
                                 unstageAction.model.getFrame());

         return;
      }

      // Reuses StageDialog with unstage texts; window size is remembered under "git.unstage",
      // default 500.
      StageDialog stageDialog = new StageDialog(UnstageTextsBase.getTitle(),
                                                UnstageTexts.getUnstageDescription(),
                                                UnstageTexts.getUnstageSelectPrompt(),
                                                UnstageTexts.getUnstageTitle(),
                                                unstageAction.unstagingFilter.getState("git.unstage", 500),
                                                result,
                                                DirectoryIcons.unstageIcon(),
                                                unstageAction.model.getFrame());
      // A cancelled dialog unstages nothing.
      if (!stageDialog.openConfirm()) {
         return;
      }

      unstageAction.showUnstageMessage(stageDialog.getSelection());
   }
}
