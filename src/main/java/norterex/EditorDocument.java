package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * The text that a completion popup completes: its control, the caret offset in it, and the word
 * before the caret that proposals must start with.
 */
public interface EditorDocument {
    Control getControl();

    /**
     * Offset of the caret in the control's text; the prefix ends at this offset.
     */
    int getCaretOffset();

    String getPrefix();
}
