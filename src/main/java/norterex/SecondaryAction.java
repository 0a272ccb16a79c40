package norterex;

import org.eclipse.swt.SWT;

/**
 * Bound to Shift+F11; toggles the maximized state, which also blocks tab dragging.
 */
public final class SecondaryAction extends UiAction {
    private final DockManager controller;

    public static void registerShortcut(ActionBuilder builder) {
        builder.addAccelerator(0, 0,
                SWT.F11,
                SWT.SHIFT);
    }

    public SecondaryAction(DockManager controller) {
        this.controller = controller;
    }

    @Override
    protected void execute() {
        controller.toggleMaximized();
    }
}
