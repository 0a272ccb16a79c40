package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * A message page with an optional check box.
 */
final class CheckBoxPage extends MessageDialog
{
    private final String checkBoxText;

    private Button checkBox;
    private boolean checked;

    /**
     * Presents the given information to the user as a warning.
     *
     * @param   title       the title
     * @param   text        the text
     * @param   detail      the detail text
     * @param   canceled    whether to include a cancel button
     * @param   details     additional details
     * @param   context     the background context
     * @return  the page
     */
    @NotNull
    public static PageHandle createWithDetails( @NotNull String title, @NotNull String text, String detail, boolean canceled, DetailsInfo details, @NotNull Context context )
    {
        return new CheckBoxPage( warningType, title, text, detail, null, canceled, details, context );
    }

    /**
     * Presents the given information to the user and includes a
     * check box.
     *
     * @param   title       the title
     * @param   text        the text
     * @param   detail      the detail text
     * @param   checkText   the check text, or null
     * @param   canceled    whether to include a cancel button
     * @param   context     the context
     * @return  the page
     */
    @NotNull
    public static CheckBoxPage createWithCheckBox( @NotNull String title, @NotNull String text, String detail, String checkText, boolean canceled, @NotNull Context context )
    {
        return new CheckBoxPage( infoType, title, text, detail, checkText, canceled, null, context );
    }

    /**
     * Presents an error message.
     *
     * @param   title       the title
     * @param   text        the text
     * @param   detail      the detail text
     * @param   canceled    whether to include a cancel button
     * @param   context     the context
     * @return  the page
     */
    @NotNull
    public static PageHandle create( @NotNull String title, @NotNull String text, String detail, boolean canceled, @NotNull Context context )
    {
        return new CheckBoxPage( errorType, title, text, detail, null, canceled, null, context );
    }

    private CheckBoxPage( @NotNull MessageDialogKind kind, @NotNull String title, @NotNull String text, String detail, String checkText, boolean canceled, DetailsInfo details, @NotNull Context context )
    {
        // Cancel support adds APPLICATION_MODAL, and RESIZE is added only while NodeFormatter is
        // disabled.
        super( SWT.DIALOG_TRIM | (NodeFormatter.isEnabled() ? 0 : SWT.RESIZE) | (canceled ? SWT.APPLICATION_MODAL : 0), kind, title, text, detail, details, context );
        this.checkBoxText = checkText;
    }

    @Override
    protected Button createButton( @NotNull ButtonPanel buttonPanel, @NotNull MnemonicAssigner mnemonics )
    {
        if ( checkBoxText != null )
        {
            // The check box sits in the button panel and shares its mnemonics.
            checkBox = buttonPanel.addButton( checkBoxText );
            mnemonics.addButton( checkBox );
        }

        // The single OK button returns result 2 and is the one returned to the caller.
        return addButton( DialogStrings.getOkText(), 2, ButtonKind.SECONDARY, buttonPanel, null );
    }

    @Override
    protected void close( int result )
    {
        // The selection is read before closing because the widget may be gone afterwards.
        if ( checkBox != null )
        {
            checked = checkBox.getSelection();
        }
        super.close( result );
    }

    /**
     * Returns whether the user checked the check box.
     *
     * @return  the result
     */
    public boolean isChecked()
    {
        // Only pages made with a check box text have one; asking otherwise is an error rather than
        // a false.
        if ( checkBox == null )
        {
            throw new CheckFailedException( "no checkbox defined" );
        }
        return checked;
    }
}
