package norterex;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A base class for message pages. The content of the page consists of a
 * title, a message, optionally an image, and the button bar.
 */
public abstract class MessagePage extends ButtonBarPage
{
    private final MessagePanel messagePanel;

    /**
     * Returns the action of the Cancel button, which closes the page with the cancel result.
     *
     * @return  the action
     */
    protected UiAction getCancelAction()
    {
        return getSecondaryAction();
    }

    /**
     * Makes an instance with the specified properties.
     *
     * @param   flags       the dialog flags
     * @param   title       the title text
     * @param   message     the message text
     * @param   context     the context
     */
    protected MessagePage( int flags, String title, String message, @NotNull Context context )
    {
        // Delegates with no image, so the panel shows only title and message beside the status
        // icon.
        this( flags, title, message, null, context );
    }

    /**
     * Makes an instance with the specified properties.
     *
     * @param   flags       the dialog flags
     * @param   title       the title text
     * @param   message     the message text
     * @param   image       an image, or null
     * @param   context     the context
     */
    protected MessagePage( int flags, String title, String message, Image image, @NotNull Context context )
    {
        super( flags, context );
        // The panel is built here but its widgets exist only after layoutPage calls createContent;
        // setError and setWarning before that would reach null labels.
        messagePanel = new MessagePanel( title, message, image );
    }

    /**
     * Lays out the shell.
     *
     * @param   shell   the shell to populate
     */
    @Override
    protected void layoutPage( @NotNull Shell shell )
    {
        Composite root = WidgetFactory.createComposite( shell );
        Control panel = messagePanel.createContent( root );
        // Order matters: the message panel is created first so it sits above the page content and
        // the button bar.
        Control content = createContent( root );
        Control bar = createButtonBarControl( root );

        ThemeProvider themeProvider = ThemeProvider.getInstance();
        ThemeSpacing spacing = themeProvider.getSpacing();

        GridHelper helper = new GridHelper( root );
        helper.leftColumnAlt( spacing.topMargin );
        // The middle column widens to the message panel that spans it, as in ButtonBarDialog.
        helper.stretchColumnAlt();
        helper.leftColumnAlt( spacing.rowGap );
        helper.leftColumn();
        helper.leftColumnAt( spacing.columnGap );
        helper.leftColumn();
        helper.leftColumnAt( themeProvider.getSpacer() );
        helper.leftColumn();
        helper.leftColumnAt( spacing.bottomMargin );
        // The message panel spans three columns of row zero; content goes in row two and the bar
        // in row four, with spacing rows between.
        helper.placeControl( panel, 0, 0, 1, 3 );
        helper.placeControl( content, 2, 1 );
        helper.placeControl( bar, 4, 1 );
    }

    /**
     * The panel above the content that shows the title, the help message and the errors.
     *
     * @return  the message panel
     */
    protected MessagePanel getHelpPanel()
    {
        return messagePanel;
    }

    /**
     * Sets the text of the window's title bar.
     *
     * @param   title       the title
     */
    protected void setHeader( String title )
    {
        setTitle( title );
    }

    /**
     * Sets the text of the window's title bar; see setHeader.
     *
     * @param   title       the title
     */
    protected void setHeading( String title )
    {
        setHeader( title );
    }

    /**
     * Sets the image that the window shows in its title bar; null keeps the application's images.
     *
     * @param   image       the image, or null
     */
    protected final void setPageDefaults( Image image )
    {
        if ( image != null )
        {
            getShell().setImage( image );
        }
    }

    /**
     * Sets the error message to show.
     *
     * @param   message     the message, or
     *                      null to remove the error message
     */
    public void setErrorMessage( String message )
    {
        // A null message clears the error and re-enables the primary button; any non-null message
        // disables it.
        setError( message, message == null );
    }

    /**
     * Shows a warning message.
     *
     * @param   message     the message
     */
    public void setWarning( String message )
    {
        messagePanel.setWarning( message );
    }

    /**
     * Enables or disables the default button.
     *
     * @param   enabled     whether to enable the button
     */
    protected void setPrimaryEnabled( boolean enabled )
    {
        // Creates the primary action on first use if the button bar has not done so yet.
        setEnabled( enabled );
    }

    /**
     * Enables or disables the primary action; subclasses keep their own actions in step here.
     *
     * @param   enabled     whether to enable the primary action
     */
    protected void setEnabled( boolean enabled )
    {
        getPrimaryAction().setEnabled( enabled );
    }

    /**
     * Validates the page before it closes with the primary button.
     *
     * @return  true to continue closing, or false to keep the page open
     */
    @Override
    protected boolean canProceed()
    {
        return isValid();
    }

    /**
     * Hook for the last-minute validation of the entered data; the default accepts it.
     *
     * @return  true to continue closing
     */
    protected boolean isValid()
    {
        return applyChanges();
    }

    /**
     * Takes the entered values when the page closes with the primary button; the default reads
     * the page's choices.
     *
     * @return  true to continue closing
     */
    protected boolean applyChanges()
    {
        return readChoices();
    }

    /**
     * Reads the choices of the page's controls when it closes with the primary button; the
     * default has nothing to read. Subclasses override this or applyChanges.
     *
     * @return  true to continue closing
     */
    protected boolean readChoices()
    {
        return true;
    }

    /**
     * Shows or hides an error message.
     *
     * @param   message         the message
     * @param   primaryEnabled  whether to enable the primary button
     */
    public void setError( String message, boolean primaryEnabled )
    {
        // The error replaces any warning or message text shown in the panel.
        messagePanel.setError( message );
        setPrimaryEnabled( primaryEnabled );
    }
}
