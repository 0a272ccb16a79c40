package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Prepares the start of a git or hg process, such as with a helper script that the process runs
 * for SSH or passwords, and cleans up after the process ended.
 */
public interface ProcessLaunchHook {

    /**
     * The variables to add to the environment of the process.
     */
    @NotNull
    Map getEnvironment();

    /**
     * Changes the command line before the process starts.
     */
    void adjustCommand(List list, @NotNull LaunchContext context);

    /**
     * The cancellation that the launch waits on; a hook that can abort the process wraps it.
     */
    @NotNull
    default Cancellable wrapCancellable(@NotNull Cancellable cancellation) {
        // By default the launch waits on the caller's cancellation, unchanged.
        return cancellation;
    }

    /**
     * Whether the hook aborted the process, for example because the user cancelled a prompt.
     */
    default boolean isAborted() {
        // A hook that cannot abort a process always reports false.
        return false;
    }

    /**
     * Called after the process ended, with its outcome.
     */
    void dispose(@NotNull DisposeContext context);

    /**
     * Frees what the hook holds when the process is not started after all.
     */
    void release();
}
