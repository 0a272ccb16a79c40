package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Shows a DialogException to the user: the field holding the wrong value gets the focus, then an
 * error dialog shows the message and details. An empty exception shows nothing.
 */
final class ErrorDisplay {
    private final Context context;

    ErrorDisplay(@NotNull Context context) {
        this.context = context;
    }

    ErrorDisplay(@NotNull Shell shell) {
        this(new DefaultShellProvider(ConflictTracker.instance, shell));
    }

    public void show(@NotNull DialogException ex) {
        if (ex.isEmpty()) {
            return;
        }
        focusField(ex.getField());
        ConflictChecker.showError("Invalid Input", ex.getMessage(), ex.getDetails(), false, context);
    }

    /**
     * The field may be null or of any type; only SWT controls and BaseControl wrappers are
     * focused.
     */
    private static void focusField(Object field) {
        Control control = null;
        if (field instanceof Control) {
            control = (Control) field;
        } else if (field instanceof BaseControl) {
            control = ((BaseControl) field).getControl();
        }
        // A disposed control would throw on setFocus, so it is skipped.
        if (control != null && !control.isDisposed()) {
            control.setFocus();
        }
    }
}
