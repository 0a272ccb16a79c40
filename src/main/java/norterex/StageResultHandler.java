package norterex;

/**
 * Class StageResultHandler shows the StageDialog with the result of a stage scan.
 */
class StageResultHandler
      extends FileSystemScanOperation {

   final StageAction stageAction;


   /**
    * Creates a new StageResultHandler.
    * 
    * @param stageAction the StageAction
    * @param includeFilter the ModifiedFileFilter to select the refs to include
    * @param excludeFilter the FileStateFilter for the scan
    * @param repository the repository to scan for files
    */
   StageResultHandler(StageAction stageAction,
                      ModifiedFileFilter includeFilter,
                      FileStateFilter excludeFilter,
                      ProjectLocation repository) {
      super(includeFilter, excludeFilter, repository);

      this.stageAction = stageAction;
   }


   /**
    * The scan's changes are offered for staging as they were collected.
    */
   @Override
   protected void handleResult(FileChangeSet changes) {
      handleResult(new StageSelection(changes.getFiles(), changes.getStatusOnly()));
   }


   protected void handleResult(StageSelection result) {
      // The scan always delivers a selection; an empty one is reported to the user instead of
      // showing an empty dialog.
      if (result == null) {
         throw new IllegalArgumentException();
      }

      if (result.isEmpty()) {
         ConflictChecker.showErrorDefault(StageTextsBase.getTitle(),
                                 StageTexts.getNoStageableMessage(),
                                 StageTexts.getNoChangesMessage(),
                                 false,
                                 stageAction.model.getFrame());

         return;
      }

      StageDialog stageDialog = new StageDialog(StageTextsBase.getTitle(),
                                                StageTexts.getStageDescription(),
                                                StageTexts.getStageSelectPrompt(),
                                                StageTexts.getStageTitle(),
                                                stageAction.textSource.getState("git.stage", 500),
                                                result,
                                                DirectoryIcons.stageIcon(),
                                                stageAction.model.getFrame());

      // A cancelled dialog stages nothing.
      if (!stageDialog.openConfirm()) {
         return;
      }

      // Only the files the user kept in the dialog are staged.
      stageAction.showStageMessage(stageDialog.getSelection());
   }
}
