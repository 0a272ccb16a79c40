package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * A base class for pages displayed in a dialog that have a button bar
 * at the bottom.
 */
public abstract class ButtonBarPage extends ContentAndButtonsDialog
{
    private UiAction primaryAction;
    private UiAction secondaryAction;

    /**
     * Creates a page with the given style flags.
     *
     * @param   flags           the dialog flags
     * @param   context         the dialog's context
     */
    protected ButtonBarPage( int flags, @NotNull Context context )
    {
        super( flags, context );
        getShell().addListener( SWT.Show, event -> onShow() );
    }

    /**
     * Called each time the page's shell is shown; pages start loading what they show here.
     */
    protected void onShow()
    {
    }

    @Override
    protected void populateButtonBar( @NotNull ButtonPanel buttonPanel )
    {
        // Through the hooks that subclasses replace the whole bar with, down to addButtons.
        createButtons( buttonPanel );
    }

    /**
     * Adds the primary and the secondary button; subclasses add their own around them.
     */
    protected void addButtons( @NotNull ButtonPanel buttonPanel )
    {
        // The primary button becomes the default so Enter triggers it.
        Button okButton = buttonPanel.addAction( getPrimaryAction(), ButtonKind.NORMAL );
        buttonPanel.addAction( getSecondaryAction(), ButtonKind.SECONDARY );
        setDefaultButton( okButton );
    }

    /**
     * Returns an action for a close operation for the Ok button.
     *
     * @return  the action
     */
    protected final UiAction getPrimaryAction()
    {
        // Created lazily so subclasses can get it, for instance to disable it, before the button
        // bar exists.
        if ( primaryAction == null )
        {
            primaryAction = new CloseAction( this );
            primaryAction.setText( DialogStrings.getOkText() );
        }
        return primaryAction;
    }

    /**
     * The action of the Ok button; see getPrimaryAction.
     *
     * @return  the action
     */
    protected final UiAction getOkAction()
    {
        return getPrimaryAction();
    }

    /**
     * The action run by the default button; see getPrimaryAction.
     *
     * @return  the action
     */
    protected final UiAction getDefaultAction()
    {
        return getPrimaryAction();
    }

    /**
     * Returns an action for a close operation.
     *
     * @return  the action
     */
    protected final UiAction getSecondaryAction()
    {
        if ( secondaryAction == null )
        {
            // Result id -1 is the cancel result, matching the extra buttons on the message pages.
            secondaryAction = new ButtonAction( this, DialogStrings.getCancelText(), -1 );
        }
        return secondaryAction;
    }

    /**
     * Confirms the page as its primary button does: closes it with the confirm result when
     * canProceed agrees.
     */
    protected void okPressed()
    {
        if ( canProceed() )
        {
            close( 2 );
        }
    }

    /**
     * Hook to perform last-minute validation of the data the user has
     * entered. The default implementation returns true.
     *
     * @return  true to continue closing, or false to cancel the close operation
     */
    protected boolean canProceed()
    {
        return true;
    }
}
