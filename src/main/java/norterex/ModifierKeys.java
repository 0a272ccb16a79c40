package norterex;

import org.eclipse.swt.SWT;

/**
 * Modifier masks for accelerators that differ between the platforms.
 */
public final class ModifierKeys {
    /** The platform's command modifier: Command on Mac, Ctrl elsewhere. */
    public static final int PRIMARY = SWT.MOD1;

    /**
     * Only constants and a static method; no instances.
     */
    private ModifierKeys() {
    }

    /**
     * The modifier that, with Ctrl, makes the window's layout and merge accelerators: Command on
     * Mac, Alt elsewhere.
     */
    public static int getPlatformModifier() {
        // Decided on each call from the platform, unlike the constant PRIMARY.
        return Platform.isMac() ? SWT.COMMAND : SWT.ALT;
    }
}
