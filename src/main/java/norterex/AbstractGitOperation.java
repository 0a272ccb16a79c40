package norterex;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractGitOperation {
	
	protected final GitSvnRepository repository;
	
    /**
     * Called after locking in runLocked; the listener is never null when reached through run.
     */
    protected abstract void doRun(OperationProgressListener listener);

	protected abstract void beforeRun();

    protected boolean autoLock;

    /**
     * onInit runs before the repository field is set, so an override must not read it.
     */
    public AbstractGitOperation(GitSvnRepository repository) {
        setAutoLock(true);
    	onInit();
        this.repository = repository;
    }

    public void run(@Nullable OperationProgressListener listener) throws VcsException {
    	beforeRun();
    	if (listener == null) {
    		listener = OperationProgressListener.NONE;
    	}
        runLocked(listener);
    }

    /**
     * With autoLock off the caller is expected to have begun the operation already.
     */
    public void runLocked(OperationProgressListener listener) {
    	if (autoLock) {
        	repository.beginOperation();
        }
        doRun(listener);
    }

	public void setAutoLock(boolean autoLock) {
		this.autoLock = autoLock;
    }
	
	protected void onInit() {
		
	}
}
