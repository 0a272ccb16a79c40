package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One named step of an operation on a target; a {@link LoggedOperation} runs it as an operation of
 * its own that logs before performing the step.
 */
public abstract class OperationStep {
    final String name;
    final GitTarget subject;

    /**
     * The subject given here is the one passed back to perform.
     */
    protected OperationStep(@NotNull String name, @NotNull GitTarget subject) {
        this.name = name;
        this.subject = subject;
    }

    /**
     * Throwing OperationException fails the step; onFailure runs before the exception propagates.
     */
    protected abstract void perform(@NotNull GitTarget subject, @NotNull Object result, @NotNull Target target,
                                    @NotNull OperationRefresher context, @NotNull ProgressReporter progress,
                                    @NotNull Cancellable cancellable) throws OperationException;

    /**
     * Called when performing the step failed, before the failure propagates.
     */
    protected void onFailure() {
    }
}
