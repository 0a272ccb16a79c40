package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Help > Check for New Version: queues a manual check of the application's update checker on its
 * executor; the results go to the checker's listener.
 */
final class CheckForUpdatesAction extends Action3 {
    @NotNull
    private final MainWindow application;

    CheckForUpdatesAction(@NotNull MainWindow application) {
        if (application == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.application = application;
    }

    @Override
    protected void execute() {
        final TaskExecutor executor = application.getExecutor();
        application.getUpdateChecker().check(executor::submit, ProxyCredentials.NONE, application.getParentProvider());
    }
}
