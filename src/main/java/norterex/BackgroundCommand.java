package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A command that runs in the background with a progress monitor and may be cancelled; it is
 * configured by its command settings.
 */
public abstract class BackgroundCommand {
    @NotNull
    private final CommandSettings settings;

    protected BackgroundCommand(@NotNull CommandSettings settings) {
        this.settings = settings;
    }

    @NotNull
    public final CommandSettings getSettings() {
        return settings;
    }

    /**
     * Runs the command; the result is null when it was cancelled.
     */
    protected abstract CommandResult execute(@NotNull ProgressReporter monitor, @NotNull Cancellable cancellable,
                                             @NotNull Context context);

    /**
     * run is final and only delegates, so subclasses change the behaviour by implementing execute;
     * the result is returned unchanged, null included.
     */
    public final CommandResult run(@NotNull ProgressReporter monitor, @NotNull Cancellable cancellable,
                                   @NotNull Context context) {
        return execute(monitor, cancellable, context);
    }
}
