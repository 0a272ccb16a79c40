package norterex;

/**
 * Shows the given commit in the editor when run on the display thread.
 */
class ShowHistoryCommitTask
    implements Runnable
{
    /**
     * Both values are kept as given, and run hands the commit id to the editor unchanged.
     */
    ShowHistoryCommitTask(HistoryEditor editor, CommitId commitId)
    {
        this.editor = editor;
        this.commitId = commitId;
    }

    public void run()
    {
        editor.showCommit(commitId);
    }

    final CommitId commitId;

    final HistoryEditor editor;
}
