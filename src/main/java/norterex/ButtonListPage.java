package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * A page to present the user with a list of buttons.
 */
public final class ButtonListPage extends MessageDialog
{
    private final String[] buttonTexts;
    private final String extraButtonText;
    private final int defaultIndex;

    /**
     * Creates a dialog with buttons labelled with the given texts.
     *
     * @param   title       the title, or null
     * @param   text        the text
     * @param   detail      the detail text
     * @param   buttons     the buttons
     * @param   defaultId   one of the buttons to highlight as the default
     * @param   context     the initial context
     * @return  the page
     */
    @NotNull
    public static PageHandle create( String title, String text, String detail, String[] buttons, int defaultId, @NotNull Context context )
    {
        ButtonListPage page = new ButtonListPage( title, text, detail, buttons, DialogStrings.getCancelText(), defaultId, context );
        return page;
    }

    private ButtonListPage( String title, String text, String detail, String[] buttons, String extra, int defaultId, @NotNull Context context )
    {
        // Shown as a question dialog.
        super( questionType, title, text, detail, context );
        buttonTexts = buttons;
        extraButtonText = extra;
        defaultIndex = defaultId;
    }

    @Override
    protected Button createButton( @NotNull ButtonPanel buttonPanel, @NotNull MnemonicAssigner mnemonics )
    {
        Button defaultButton = null;

        int length = buttonTexts.length;
        // Each button's index is its result id, so the caller can tell which text was chosen.
        for( int id = 0; id < length; id++ )
        {
            Button button = addButton( buttonTexts[id], id, ButtonKind.NORMAL, buttonPanel, mnemonics );
            // If defaultIndex is outside the array, no button is returned as default.
            if ( id == defaultIndex )
            {
                defaultButton = button;
            }
        }

        // The extra button always comes last with result id -1 and takes no mnemonic.
        addButton( extraButtonText, -1, ButtonKind.SECONDARY, buttonPanel, null );

        return defaultButton;
    }
}
