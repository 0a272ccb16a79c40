package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Routes keyboard navigation out of the search field into the given control.
 */
class FocusKeyListener implements Listener
{
    final SearchFieldBase owner;
    final Control control;

    FocusKeyListener(SearchFieldBase owner, Control control)
    {
        this.owner = owner;
        this.control = control;
    }

    public void handleEvent(Event e)
    {
        switch (e.type)
        {
        case SWT.KeyDown: // swallow plain up/down arrow keys
        case SWT.KeyUp:
            if (owner.isDownArrow(e) || owner.isUpArrow(e)) e.doit = false;
            break;
        case SWT.Traverse: // move focus to the given control
            if (isFocusTraversal(e))
            {
                control.setFocus();
                // Cancelling the traversal keeps SWT from also moving focus or acting on Return or
                // Escape.
                e.doit = false;
            }
            break;
        }
    }

    private boolean isFocusTraversal(Event e)
    {
        switch (e.detail)
        {
        case SWT.TRAVERSE_PAGE_PREVIOUS:
        case SWT.TRAVERSE_PAGE_NEXT:
        case SWT.TRAVERSE_TAB_PREVIOUS:
        case SWT.TRAVERSE_TAB_NEXT:
        case SWT.TRAVERSE_RETURN:
        case SWT.TRAVERSE_ESCAPE:
            return true;
        // Arrow traversal moves focus only without modifiers, matching the key events swallowed
        // above.
        case SWT.TRAVERSE_ARROW_PREVIOUS:
            return owner.isUpArrow(e);
        case SWT.TRAVERSE_ARROW_NEXT:
            return owner.isDownArrow(e);
        default:
            return false;
        }
    }
}
