package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Progress task that only waits for PushConditions to publish its result.
 */
class ConditionWaiter
    extends BackgroundTask
{
    @Override
    public TaskResult waitForConditions(
        @NotNull ProgressReporter reporter,
        @NotNull Cancellable cancellable)
    {
        reporter.report("Checking whether 'force' is required.");
        synchronized (owner.lock) {
            // The loop re-checks the result after each wake-up, which guards against spurious
            // wake-ups and against being woken before the result is set.
            while (owner.result == null) {
                Threads.waitOn(owner.lock);
            }
        }
        return null;
    }   // waitForConditions


    ConditionWaiter(PushConditions conditions)
    {
        owner = conditions;
    }   // ConditionWaiter

    final PushConditions owner;
}   // ConditionWaiter
