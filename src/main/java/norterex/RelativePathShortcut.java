package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * The accelerator of Copy Relative Path: the keys of Copy Path with Shift added.
 */
final class RelativePathShortcut {
    private RelativePathShortcut() {
    }

    @NotNull
    public static ActionBuilder register(@NotNull ActionBuilder builder) {
        // Two accelerators: C with Command, Ctrl and Shift, and Insert with Alt and Shift.
        return builder.setAccelerators('C', SWT.COMMAND | SWT.CTRL | SWT.SHIFT, SWT.INSERT, SWT.ALT | SWT.SHIFT);
    }
}
