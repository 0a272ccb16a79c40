package norterex;

final class TemplateSearchTask
    implements
    Runnable
{

    final ViewContext context;
    final CommitContext commitRef;
    final PageHandle monitor;
    final CommitMessageEditor messageField;
    
    TemplateSearchTask(ViewContext context, CommitContext refs, PageHandle monitor, CommitMessageEditor messageField) {
        this.context = context;
        this.commitRef = refs;
        this.monitor = monitor;
        this.messageField = messageField;
    }

    /**
     * Runs through the task runner, so widgets are touched only via SetMessageTask on the SWT
     * thread.
     */
    @Override
    public void run() {
        try {
            LogRequest request = this.context.getRequestFactory().open(this.commitRef.getGraph().getCommitId());
            try {
                LocalGitRepository repository = request.getRepository();

                CommitId headId = repository.getHead();
                // Without a HEAD commit, no message is set.
                if (headId==null) return;
                CommitDetails commit = repository.getCommit(headId);
                Fonts.runInSwtThread(new SetMessageTask(this, commit));
            } finally {
                // Released on every path, including the early return and exceptions.
                request.release();
            }
        } catch (OperationCancelledException e) {
            CommitPage.log.warn("Operation cancelled.");
            CommitPage.log.debug(e.getMessage(), e);
        } catch (OperationException e) {
            CommitPage.log.error(e.getMessage(), e);
            ErrorReporter.report(e, false, this.monitor.getDisplayer());
        }
    }

}
