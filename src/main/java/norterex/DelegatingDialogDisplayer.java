package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Forwards to a delegate that must be set before first use. Only in test mode does a missing
 * delegate fall back to ConflictTracker's parent provider.
 */
public final class DelegatingDialogDisplayer implements Context {
    private Throwable creationTrace;
    private Context delegate;

    public Shell getParentShell() {
        return this.getDelegate().getParentShell();
    }

    public void show(@NotNull final PageHandle dialog) {
        this.getDelegate().show(dialog);
    }

    public void setDelegate(final Context delegate) {
        // Delegating to itself would recurse without end.
        Guard.require(delegate != this);
        this.delegate = delegate;
    }

    private Context getDelegate() {
        if (this.delegate == null) {
            if (!NodeFormatter.isTestMode()) {
                final IllegalStateException ex = new IllegalStateException("DialogDisplayer needs to be set before");
                ex.initCause(this.creationTrace);
                throw ex;
            }
            return ConflictTracker.instance.getParentProvider();
        }
        else {
            return this.delegate;
        }
    }
}
