package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Windows-only hooks installed once on the display when it is created.
 */
final class Win32Support {

    private Win32Support() {
    }

    /**
     * Windows sends a settings change when the user switches colours, fonts or the DPI; the open
     * windows are then laid out and painted again with the new system values.
     */
    public static void install(@NotNull final Display display) {
        if (display == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // The listener stays for the lifetime of the display.
        display.addListener(SWT.Settings, new Listener() {
            public void handleEvent(Event event) {
                for (Shell shell : display.getShells()) {
                    // A shell may already be disposed while the array is walked.
                    if (!shell.isDisposed()) {
                        // Both flags make every descendant re-lay out with its cached sizes
                        // flushed, so new fonts and DPI sizes take effect.
                        shell.layout(true, true);
                        shell.redraw();
                    }
                }
            }
        });
    }
}
