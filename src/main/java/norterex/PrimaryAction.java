package norterex;

import org.eclipse.swt.SWT;

/**
 * Bound to Ctrl+Shift+F4; closes the focused item in the dock.
 */
public final class PrimaryAction extends UiAction {
    private final DockManager controller;

    public static void registerShortcut(ActionBuilder builder) {
        builder.addAccelerator(0, 0,
                SWT.F4,
                SWT.CONTROL | SWT.SHIFT);
    }

    public PrimaryAction(DockManager controller) {
        this.controller = controller;
    }

    @Override
    protected void execute() {
        controller.closeFocused();
    }
}
