package norterex;

import org.eclipse.swt.SWT;

/**
 * One party's cursor wish; -1 means it asks for none.
 */
final class CursorRequest implements CursorSetter
{
    final CursorController owner;
    int cursor;

    CursorRequest(final CursorController owner)
    {
        super();
        this.owner = owner;
        cursor = -1;
    }

    public void setCursorType(final int cursorType)
    {
        Fonts.checkThread();
        cursor = cursorType;
        owner.updateCursor();
    }

    public void setWaitCursor()
    {
        Fonts.checkThread();
        cursor = SWT.CURSOR_WAIT;
        owner.updateCursor();
    }

    public void resetCursor()
    {
        cursor = -1;
        owner.updateCursor();
    }
}
