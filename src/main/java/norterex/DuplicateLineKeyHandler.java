package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Key handler that duplicates the current line when Mod1+D is pressed.
 * If no text is selected, it duplicates the entire current line.
 */
final class DuplicateLineKeyHandler extends SmartKeyHandler {
    /**
     * Creates a new duplicate line key handler.
     */
    public DuplicateLineKeyHandler() {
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
     * Handles Mod1+D to duplicate the current line or selection.
     * If no text is selected, it selects the current line first.
     *
     * @param editor       the text editor
     * @param event        the keyboard event
     * @param fontSettings the font settings to apply
     */
    protected void handleKey(@NotNull final StyledText editor, @NotNull final VerifyEvent event, @NotNull final FontSettings fontSettings) {
        // Only Mod1 with no other modifier; key code 100 is the 'd' character.
        if (event.stateMask == SWT.MOD1 && event.keyCode == 100) {
            final Point lineRange = EditorLines.currentLineRange(editor);

            final boolean noSelection = editor.getSelectionCount() == 0;

            // An empty line with no selection just gets a new line inserted, and the caret moves
            // past it.
            if (lineRange.y == 0 && noSelection) {
                editor.insert("\n");

                editor.setCaretOffset(editor.getCaretOffset() + 1);

                editor.showSelection();

                return;
            }

            boolean selectedLine = false;

            if (noSelection) {
                EditorLines.selectCurrentLine(editor);

                selectedLine = true;
            }

            final Point selection = editor.getSelection();

            String text = editor.getSelectionText();

            // A whole line selected here lacks its line break, so one is added to keep the copy on
            // its own line.
            if (selectedLine) text = text + "\n";

            // The copy is inserted before the selection, so the original selection stays on the
            // lower copy.
            editor.replaceTextRange(selection.x, 0, text);
            editor.showSelection();

            return;
        }
    }
}
