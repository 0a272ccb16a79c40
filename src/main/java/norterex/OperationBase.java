package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A background operation of the changes view, started with the request context of the view, which
 * is the shell provider of the operation. The subclass's createOperation works out off the SWT
 * thread what is to run next, and the shell runs it on the SWT thread.
 */
public abstract class OperationBase extends BackgroundTask {
    @NotNull
    private final RequestContext requestContext;

    protected OperationBase(@NotNull RequestContext requestContext) {
        // The cast throws ClassCastException unless the request context is also a ShellProvider.
        super((ShellProvider) requestContext);
        this.requestContext = requestContext;
    }

    @NotNull
    public final RequestContext getRequestContext() {
        return requestContext;
    }

    @Nullable
    protected abstract InitListener createOperation(@NotNull ProgressReporter progressReporter, @NotNull Cancellable cancellable,
                                                    @NotNull Context context) throws OperationException;

    @Nullable
    @Override
    protected Object execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, Context context)
            throws OperationException {
        // Only forwards, so createOperation runs wherever execute runs; a null result leaves
        // nothing to run afterwards.
        return createOperation(progress, cancellable, context);
    }
}
