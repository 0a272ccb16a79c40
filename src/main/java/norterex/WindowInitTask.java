package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Runs on the application executor once a new project window is initialized: it brings the
 * window to the front on the UI thread, unless a dialog of the window, such as the welcome page,
 * has opened meanwhile and keeps the front.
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
        // This task runs on the application executor, so all shell access is moved to the SWT
        // thread.
        Fonts.runInSwtThread(new Runnable() {
            public void run() {
                Shell shell = window.getShell();
                // The window may have been closed before this runs.
                if (shell.isDisposed()) {
                    return;
                }
                // Any visible child shell, such as the welcome page, keeps the front, and the
                // window is not activated over it.
                for (Shell dialog : shell.getShells()) {
                    if (dialog.isVisible()) {
                        return;
                    }
                }
                window.activate();
            }
        });
    }
}
