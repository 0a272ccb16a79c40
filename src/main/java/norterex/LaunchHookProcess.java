package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Serves an hg command with a launch hook made for git processes, such as the launcher of the
 * program's SSH client: the command gets the hook's environment and command line changes, its
 * cancellation is wrapped by the hook, and the hook is disposed when the command has ended.
 */
public final class LaunchHookProcess implements ExtensionProcess {
    @NotNull
    private final ProcessLaunchHook hook;

    public LaunchHookProcess(@NotNull ProcessLaunchHook hook) {
        // Checked at run time as well, because the annotation alone does not stop a caller passing
        // null.
        if (hook == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.hook = hook;
    }

    @NotNull
    public Cancellable resolveCancellable(@NotNull Cancellable cancellableParent) {
        return hook.wrapCancellable(cancellableParent);
    }

    /**
     * Active until the hook aborted the command, for example because a prompt was cancelled.
     */
    public boolean isActive() {
        // Once the hook has aborted, the command no longer counts as active.
        return !hook.isAborted();
    }

    @NotNull
    public Map getEnvironment() {
        return hook.getEnvironment();
    }

    /**
     * Disposes the hook with the outcome of the command; a command the hook aborted counts as
     * cancelled.
     */
    public void cleanup(@NotNull ExecutionContext context) {
        // The abort state is read at disposal time. An aborted hook overrides the command's own
        // status.
        hook.dispose(new DisposeContext(hook.isAborted() ? ExecutionStatus.cancelled : context.getStatus()));
    }

    /**
     * The hook has prepared everything when it was made; nothing is left to start.
     */
    public void start() {
    }

    public void validate(List command, @NotNull ValidationListener listener) {
        // The hook is given the command list itself, so the changes it makes reach the command
        // line that is run.
        hook.adjustCommand(command, new LaunchContext());
    }

    @Override
    public String toString() {
        return "LaunchHookProcess(" + hook + ")";
    }
}
