package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Control;

public class ControlCursor implements CursorSetter {
    private final Control control;

    public ControlCursor(Control control) {
        this.control = control;
    }

    @Override
    public void setCursorType(int cursorType) {
        // Calls on a disposed control are ignored, since setting its cursor would fail.
        if (control.isDisposed()) {
            return;
        }

        // System cursors belong to the display and are not disposed here.
        Cursor cursor = control.getDisplay().getSystemCursor(cursorType);

        control.setCursor(cursor);
    }

    @Override
    public void setWaitCursor() {
        setCursorType(SWT.CURSOR_WAIT);
    }

    @Override
    public void resetCursor() {
        if (control.isDisposed()) {
            return;
        }

        // null restores the default cursor.
        control.setCursor(null);
    }
}
