package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Key handler that scrolls the editor view by one line with Mod1+Up or Mod1+Down.
 */
final class ScrollLineKeyHandler extends SmartKeyHandler {
    /**
     * Creates a new scroll line key handler.
     */
    public ScrollLineKeyHandler() {
    }

    /**
     * Returns false since this handler only scrolls the view, not modifying text.
     *
     * @return false to indicate no text modification
     */
    protected boolean modifiesText() {
        return false;
    }

    /**
     * Handles Mod1+Up/Mod1+Down to scroll the view by one line.
     *
     * @param editor       the text editor
     * @param event        the keyboard event
     * @param fontSettings the font settings to apply
     */
    protected void handleKey(@NotNull final StyledText editor, @NotNull final VerifyEvent event, @NotNull final FontSettings fontSettings) {
        if (event.stateMask != SWT.MOD1) return;

        if (event.keyCode == SWT.ARROW_UP) {
            scrollByLines(editor, -1);
        } else if (event.keyCode == SWT.ARROW_DOWN) {
            scrollByLines(editor, 1);
        }
    }

    /**
     * Scrolls the editor view by the specified number of lines.
     * Negative values scroll up, positive values scroll down.
     *
     * @param editor the text editor
     * @param lines  the number of lines to scroll (negative for up, positive for down)
     */
    private static void scrollByLines(final StyledText editor, final int lines) {
        final int height = editor.getLineHeight();

        // Moves by whole line heights; the top pixel is not clamped here.
        editor.setTopPixel(editor.getTopPixel() + height * lines);
    }
}
