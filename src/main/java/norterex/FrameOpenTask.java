package norterex;

/**
 * Shows a frame that a worker thread created, on the UI thread, and warns once when no DVCS is
 * configured.
 */
final class FrameOpenTask implements Runnable {
    final RepositoryOpener opener;
    final ParentFrame frame;
    final Context context;

    FrameOpenTask(RepositoryOpener opener, ParentFrame frame, Context context) {
        this.opener = opener;
        this.frame = frame;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.frame.open();
        // Without a context the warning is skipped, yet the opener is still marked as opened.
        if (this.context != null) {
            this.opener.warnNoDvcs(this.context);
        }
        // Set only after the frame has opened, on the thread running this task.
        this.opener.opened = true;
    }
}
