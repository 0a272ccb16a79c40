package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A task that is submitted on behalf of the component that started it; execute does the work and
 * returns what runs once it has finished, or null.
 */
public abstract class BaseTask {
    protected static final LogSink logger = LogManager.getLogSink("norterex.task");

    @NotNull
    private final TaskOwner owner;

    protected BaseTask(@NotNull TaskOwner owner) {
        // Checked at run time as well as by the annotation, so a task always has an owner.
        if (owner == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.owner = owner;
    }

    /**
     * The component that initiated the task.
     */
    @NotNull
    public final TaskOwner getOwner() {
        return owner;
    }

    @Nullable
    protected abstract TaskResult execute(@NotNull ProgressReporter progress, @NotNull Cancellable cancellable, @NotNull Context context) throws OperationException;

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
