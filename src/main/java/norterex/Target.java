package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What an operation runs its git commands for and reports to: the options of the Git executable,
 * the listener that takes the commands' output, and the path of the repository it works on. The
 * operation's warnings are collected against it, so the executor can show them when the
 * operation has ended.
 */
public class Target implements Executor, Outcome, ProgressSink {

    @NotNull
    private final Options options;
    @NotNull
    private final MessageListener output;
    @NotNull
    private final VfsPath path;
    /**
     * Every access locks the list itself, so addWarning and getWarnings may be called from
     * different threads.
     */
    private final List<String> warnings = new ArrayList<String>();

    public Target(@NotNull Options options, @NotNull MessageListener output, @NotNull VfsPath path) {
        if (options == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (output == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (path == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.options = options;
        this.output = output;
        this.path = path;
    }

    /** The options of the Git executable the commands run with. */
    @NotNull
    public Options getOptions() {
        return options;
    }

    /**
     * getCommandOptions, getSettings and getRepository all hand out the same options object as
     * getOptions.
     */
    @NotNull
    public CommandOptions getCommandOptions() {
        return options;
    }

    @NotNull
    public CommandOptions getSettings() {
        return options;
    }

    @NotNull
    public CommandOptions getRepository() {
        return options;
    }

    /** The executor on whose behalf the stager, resetter and the like run their commands. */
    @NotNull
    public Executor getExecutor() {
        // This target is its own executor, outcome and progress sink; the getters that follow
        // return it under different names.
        return this;
    }

    @NotNull
    public Executor getTarget() {
        return this;
    }

    @NotNull
    public Executor getBranch() {
        return this;
    }

    @NotNull
    public Executor getCallback() {
        return this;
    }

    @NotNull
    public Executor getHeadId() {
        return this;
    }

    /** Where a command run for the operation reports its progress. */
    @NotNull
    public ProgressSink getProgress() {
        return this;
    }

    /** The handle that takes the outcome of a merging or rebasing command. */
    @NotNull
    public Outcome getResultHandle() {
        return this;
    }

    @NotNull
    public Outcome getRef() {
        return this;
    }

    @NotNull
    public Outcome getBaseBranch() {
        return this;
    }

    /** The listener that takes the output of the commands. */
    @NotNull
    public MessageListener getListener() {
        // getOutput and getCommandOutput return this same listener.
        return output;
    }

    @NotNull
    public MessageListener getOutput() {
        return output;
    }

    @NotNull
    public MessageListener getCommandOutput() {
        return output;
    }

    /** The path of the repository the operation works on. */
    @NotNull
    public VfsPath getPath() {
        return path;
    }

    public void info(@NotNull String message) {
        // Info messages go only to the output and are not recorded.
        output.onMessage(message);
    }

    public void warn(@NotNull String message) {
        // A warning is both recorded for the end of the operation and sent to the output at once.
        addWarning(message);
        output.onError(message);
    }

    /** Records a warning that is shown when the operation has ended. */
    public void addWarning(@NotNull String message) {
        synchronized (warnings) {
            warnings.add(message);
        }
    }

    @NotNull
    public List<String> getWarnings() {
        synchronized (warnings) {
            // A copy taken under the lock, so the caller can read it while more warnings arrive.
            return Collections.unmodifiableList(new ArrayList<String>(warnings));
        }
    }
}
