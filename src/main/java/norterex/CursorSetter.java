package norterex;

/**
 * Provides a generic way to set the cursor.
 */
public interface CursorSetter {
    /**
     * cursorType is an SWT cursor constant such as CURSOR_WAIT.
     */
    void setCursorType(int cursorType);

    void setWaitCursor();

    void resetCursor();
}
