package norterex;

class SetMessageTask
    implements
    Runnable
{

    final CommitDetails commit;
    final TemplateSearchTask parent;  
 
    SetMessageTask(TemplateSearchTask parent, CommitDetails commit) {
        this.parent = parent;
        this.commit = commit;
    }

    @Override
    public void run() {
        // The page may have closed while loading; then nothing is done.
        if (this.parent.monitor.isDisposed()) return;
        // A message entered meanwhile is kept, not overwritten.
        if (this.parent.messageField.getMessage()!=null) {
            CommitPage.log.warn("Commit message already exists.");
            return;
        }
        this.parent.messageField.setMessage(this.commit.getMessage());
        this.parent.messageField.clear();
    }

}
