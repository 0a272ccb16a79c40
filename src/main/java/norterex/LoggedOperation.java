package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * This operation logs before performing the owning step and lets the
 * step react when performing it fails.
 */
class LoggedOperation implements Operation {
    private static final LogSink LOGGER = LogManager.getLogSink("norterex.operation");

    /**
     * Reference to outer block instance member
     */
    final OperationStep owner;

    /**
     * Constructor.
     */
    LoggedOperation(OperationStep owner) {
        this.owner = owner;
    }

    /**
     * Returns the single dependency given by the owning step's subject.
     */
    @NotNull
    public Set getDependencies() {
        // Exactly one dependency: the subject's key.
        return Collections.singleton(owner.subject.getKey());
    }

    /**
     * This method performs the owning step on its subject. If the step
     * fails, the step is notified and the exception is rethrown.
     */
    public InitListener execute(@NotNull Object result, @NotNull Target target, @NotNull OperationRefresher context, @NotNull ProgressReporter progress, @NotNull Cancellable cancellable) throws OperationException {
        
        // Logged before performing, so a failing step still leaves a log entry.
        LOGGER.debug("Performing " + owner.name + " for " + owner.subject);
        try {
            owner.perform(owner.subject, result, target, context, progress, cancellable);
        } catch (OperationException e) {
            // The step is told about the failure before the same exception propagates.
            owner.onFailure();
            throw e;
        }
        
        // No listener is produced.
        return null;
    }
}
