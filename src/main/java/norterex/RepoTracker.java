package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tracks the repositories of the application, with the licence information and list settings of
 * the application it runs in; the application creates one at start and holds it.
 */
public final class RepoTracker {
    private final AppDirectories directories;
    /**
     * The only dependency that is not checked for null; it is passed to the About dialog as given.
     */
    private final SupportInfo licenseInfo;
    private final EvaluationState listSettings;
    private final TaskExecutor executor;

    public RepoTracker(@NotNull AppDirectories directories, SupportInfo licenseInfo, @NotNull EvaluationState listSettings, @NotNull TaskExecutor executor) {
        // Each check names the argument's position, with the same message the NotNull
        // instrumentation gives.
        if (directories == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (listSettings == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.directories = directories;
        this.licenseInfo = licenseInfo;
        this.listSettings = listSettings;
        this.executor = executor;
    }

    /**
     * Opens the About dialog with the settings path and the licence over the parent.
     */
    public void openAbout(@NotNull Context parent) {
        // A new dialog on each call, opened over the given parent with the tracker's directories,
        // licence and executor.
        new AboutDialog(directories, licenseInfo, executor, parent).open();
    }
}
