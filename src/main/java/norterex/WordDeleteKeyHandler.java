package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Key handler that maps Home and End to line or text start/end actions.
 * With Shift held, the matching selecting action is used.
 */
final class WordDeleteKeyHandler extends SmartKeyHandler {
    /**
     * Creates a new key handler.
     */
    public WordDeleteKeyHandler() {
    }

    /**
     * Returns false since this handler maps key events to existing actions.
     *
     * @return false to allow the mapped action to handle text modification
     */
    protected boolean modifiesText() {
        return false;
    }

    /**
     * Handles Home and End (optionally with Shift, but no other modifier)
     * by invoking the matching start/end action and consuming the event.
     *
     * @param editor       the text editor
     * @param event        the keyboard event
     * @param fontSettings the font settings to apply
     */
    protected void handleKey(@NotNull final StyledText editor, @NotNull final VerifyEvent event, @NotNull final FontSettings fontSettings) {
        // Shift is allowed; any other modifier leaves the key to the default handling.
        if ((event.stateMask & (SWT.MODIFIER_MASK ^ SWT.SHIFT)) != 0) return;

        if (event.keyCode != SWT.HOME && event.keyCode != SWT.END) return;

        // Mac key settings and other platforms map the same keys to different action codes.
        editor.invokeAction(fontSettings.usesMacKeys()
                ? chooseKey(event.stateMask, event.keyCode, ST.LINE_START, ST.LINE_END, ST.SELECT_LINE_START, ST.SELECT_LINE_END)
                : chooseKey(event.stateMask, event.keyCode, ST.TEXT_START, ST.TEXT_END, ST.SELECT_TEXT_START, ST.SELECT_TEXT_END));

        // Consumed so the editor does not also apply its default handling.
        event.doit = false;
    }

    /**
     * Shift picks the selecting pair of actions; without Shift the moving pair is used.
     */
    private int chooseKey(
            final int aStateMask,
            final int aKeyCode,
            final int aFirstKey,
            final int aSecondKey,
            final int aThirdKey,
            final int aFourthKey
    ) {
        if ((aStateMask & SWT.SHIFT) != 0) return pick(aKeyCode, aThirdKey, aFourthKey);

        return pick(aKeyCode, aFirstKey, aSecondKey);
    }

    private int pick(final int aKeyCode, final int aLeft, final int aRight) {
        return (aKeyCode == SWT.HOME) ? aLeft : aRight;
    }
}
