package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Helpers for the SWT events of owner-drawn table cells.
 */
final class EventUtil {
    private EventUtil() {
    }

    /**
     * True when the cell being painted or measured belongs to a selected row.
     */
    static boolean isSelected(@NotNull Event event) {
        // SWT.SELECTED is one bit of event.detail, which can hold other bits too.
        return (event.detail & SWT.SELECTED) != 0;
    }
}
