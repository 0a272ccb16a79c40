package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs on the application executor once a new project window is initialized: it brings the
 * window to the front on the UI thread.
 */
final class WindowInitTask implements Runnable {
    @NotNull
    final ProjectWindow window;
    @NotNull
    final Context context;

    WindowInitTask(@NotNull ProjectWindow window, @NotNull Context context) {
        this.window = window;
        this.context = context;
    }

    public void run() {
        Fonts.runInSwtThread(new Runnable() {
            public void run() {
                window.activate();
            }
        });
    }
}
