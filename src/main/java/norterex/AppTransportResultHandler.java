package norterex;

final class AppTransportResultHandler implements RepoTransportListener, SshTransportListener {
    final BooleanFlag transportLock;
    final BooleanFlag resultLock;
    final PreferencesLauncher statusMonitor;
    final Context listener;

    public AppTransportResultHandler(BooleanFlag transportLock, BooleanFlag resultLock, PreferencesLauncher statusMonitor, Context listener) {
        this.transportLock = transportLock;
        this.resultLock = resultLock;
        this.statusMonitor = statusMonitor;
        this.listener = listener;
    }

    /**
     * Only the caller that finds transportLock set verifies Git. The flag is cleared under its
     * monitor, so concurrent callers return at once. After a success the flag stays cleared. After
     * a failure the error is reported when a listener exists, the flag is set again
     * asynchronously, and the operation is cancelled.
     */
    public void handleRepository(RepositorySettings settings) throws OperationCancelledException {
        synchronized (this.transportLock) {
            if (!this.transportLock.get()) {
                return;
            }
            this.transportLock.clear();
        }
        try {
            GitVerifier.verifyGitExecutable(settings, this.listener);
        } catch (OperationException ex) {
            if (this.listener != null) {
                FailureReporter.report(ex, true, this.listener);
            }
            Fonts.runAsync(new PrimaryRetryRunnable(this));
            throw new OperationCancelledException();
        }
    }

    /**
     * Mercurial counterpart of handleRepository, guarded by resultLock instead.
     */
    public void handleProject(HgExecutable settings) throws OperationCancelledException {
        synchronized (this.resultLock) {
            if (!this.resultLock.get()) {
                return;
            }
            this.resultLock.clear();
        }
        try {
            GitVerifier.verifyHgExecutable(settings);
        } catch (OperationException ex) {
            if (this.listener != null) {
                FailureReporter.report(ex, true, this.listener);
            }
            Fonts.runAsync(new SecondaryRetryRunnable(this));
            throw new OperationCancelledException();
        }
    }
}
