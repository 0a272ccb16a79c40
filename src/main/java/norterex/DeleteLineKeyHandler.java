package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Key handler that deletes the current line when Mod1+Y is pressed.
 */
final class DeleteLineKeyHandler extends SmartKeyHandler {
    /**
     * Creates a new delete line key handler.
     */
    public DeleteLineKeyHandler() {
    }

    /**
     * Returns true since this handler modifies text.
     *
     * @return true to indicate text modification
     */
    protected boolean modifiesText() {
        return true;
    }

    /**
     * Handles Mod1+Y to delete the current line.
     * If the line is not empty and no text is selected, the line is selected and deleted first;
     * then the next character (the line break) is deleted.
     *
     * @param editor       the text editor
     * @param event        the keyboard event
     * @param fontSettings the font settings to apply
     */
    protected void handleKey(@NotNull final StyledText editor, @NotNull final VerifyEvent event, @NotNull final FontSettings fontSettings) {
        // Only Mod1 with no other modifier; key code 121 is the 'y' character.
        if (event.stateMask == SWT.MOD1 && event.keyCode == 121) {
            // A line with text and no selection is selected and deleted first, leaving only its
            // line break.
            if (EditorLines.currentLineRange(editor).y > 0 && editor.getSelectionCount() == 0) {
                EditorLines.selectCurrentLine(editor);

                editor.invokeAction(ST.DELETE_NEXT);
            }

            // Always runs: it deletes the line break, or the selection if one was present.
            editor.invokeAction(ST.DELETE_NEXT);

            return;
        }
    }
}
