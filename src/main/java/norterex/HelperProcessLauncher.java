package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link ScriptLauncher} for helper programs that ask this program something while the child
 * process runs, such as a password: what the helper asks is registered under the launcher id,
 * and the subclass hears how the process ended when the launcher is disposed.
 */
public abstract class HelperProcessLauncher extends ScriptLauncher {

    protected HelperProcessLauncher(@NotNull String name, File tmpDir, int port, @NotNull ProcessListener listener, @NotNull Class mainClass)
            throws OperationCancelledException, ProcessException {
        super(name, tmpDir, port, listener, mainClass);
    }

    /**
     * The id under which the helper's requests reach this launcher.
     */
    protected final long branchContext() {
        // The helper files its requests under this same id.
        return getLauncherId();
    }

    /**
     * Called once the process ended, with its outcome.
     */
    protected void onResult(@NotNull ExecutionStatus status) {
    }

    /**
     * Final, so subclasses hear the outcome only through onResult, with the status that the
     * dispose context carries.
     */
    @Override
    protected final void onDispose(@NotNull DisposeContext context) {
        onResult(context.getStatus());
    }
}
