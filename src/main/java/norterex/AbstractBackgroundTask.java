package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A background task whose subclass does its work in run.
 */
public abstract class AbstractBackgroundTask extends BackgroundTask {
    protected AbstractBackgroundTask(@NotNull ShellProvider shellProvider) {
        super(shellProvider);
    }

    @Nullable
    @Override
    protected abstract Object run(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, Context context) throws OperationException;
}
