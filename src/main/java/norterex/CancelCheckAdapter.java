package norterex;

import org.tmatesoft.svn.core.ISVNCanceller;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;

public class CancelCheckAdapter implements ISVNCanceller {
    private final OperationProgressListener cancellationSource;

    public CancelCheckAdapter(OperationProgressListener cancellationSource) {
        this.cancellationSource = cancellationSource;
    }

    /**
     * Maps the listener's CancelException to SVNKit's cancellation error so that SVNKit operations
     * stop with CANCELLED.
     */
    public void checkCancelled() throws SVNCancelException {
        try {
            this.cancellationSource.onDone();
        } catch (CancelException e) {
            SVNErrorMessage errorMessage = SVNErrorMessage.create(SVNErrorCode.CANCELLED, e);
            throw new SVNCancelException(errorMessage);
        }
    }
}
