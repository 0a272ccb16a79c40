package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Collects cursor requests from several parties and shows the cursor of the first one that asks
 * for any, in creation order.
 */
public final class CursorController
{
    private final List cursorRequests = new ArrayList();
    private Control control;


    public void setControl(final Control control)
    {
        if (control == null)
        {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.control = control;
        updateCursor();
    }

    /**
     * The request stays registered for the controller's lifetime; resetting it only withdraws its
     * cursor.
     */
    public CursorSetter createRequest()
    {
        final CursorRequest request = new CursorRequest(this);
        cursorRequests.add((request));
        return request;
    }

    final void updateCursor()
    {
        // Requests made before a control is set, or after it is disposed, are kept and applied on
        // the next update.
        if (control == null || control.isDisposed())
        {
            return;
        }

        // the first request that asks for a cursor wins
        int desiredCursor = -1;
        for (final Object cursorRequest : cursorRequests)
        {
            final CursorRequest request = (CursorRequest) cursorRequest;
            if (request.cursor != -1)
            {
                desiredCursor = request.cursor;
                break;
            }
        }

        if (desiredCursor == -1)
        {
            // Null restores the control's default cursor.
            control.setCursor(null);
        }
        else
        {
            control.setCursor(control.getDisplay().getSystemCursor((desiredCursor)));
        }
    }
}
