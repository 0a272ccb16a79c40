package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a computation on the SWT thread and keeps its result for the thread that waited for it.
 */
final class ComputationRunnable implements Runnable {
    @NotNull
    private final Computation computation;
    /**
     * Volatile so the waiting thread sees the value written on the SWT thread.
     */
    private volatile Object result;

    ComputationRunnable(@NotNull Computation computation) {
        if (computation == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.computation = computation;
    }

    public void run() {
        result = computation.create();
    }

    /**
     * The value the computation returned, or null if it has not run (for example because there was
     * no display).
     */
    @Nullable
    public Object getResult() {
        // A computation that returned null cannot be told apart from one that never ran.
        return result;
    }
}
