package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Whether the platform offers a system tray that the main window may nest in.
 */
final class TraySupport {

    private TraySupport() {
    }

    /**
     * Must be called in the SWT thread.
     */
    static boolean isAvailable() {
        // getSystemTray returns null where the platform offers no tray.
        return Display.getDefault().getSystemTray() != null;
    }
}
