package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A panel to display a title, a message, and an optional image. It
 * also shows a warning or error message.
 */
public final class MessagePanel
{
    private String title;
    private final Image image;
    private final Image warningIcon;
    private final Image errorIcon;

    private Label titleLabel;
    private Label iconLabel;
    private Label messageLabel;

    private String message;
    private String warning;
    private String error;

    /**
     * Makes an instance with the given title, message and an optional image.
     *
     * @param   title       the title
     * @param   message     the message
     * @param   image       an optional image
     */
    public MessagePanel( String title, String message, Image image )
    {
        this.title = title;
        // Kept non-null so width measuring and updateContent always have text to work with.
        this.message = StringUtil.nullToEmpty( message );
        this.image = image;
        warningIcon = DialogIcons.getWarningSmallIcon();
        errorIcon = DialogIcons.getErrorSmallIcon();
    }

    /**
     * Sets the error message to show.
     *
     * @param   message     the error, or
     *                      null to clear the error message
     */
    public void setError( String message )
    {
        error = message;
        updateContent();
    }

    /**
     * Sets the warning message to show.
     *
     * @param   message     the message, or
     *                      null to clear the warning message
     */
    public void setWarning( String message )
    {
        warning = message;
        updateContent();
    }

    /**
     * Sets the title.
     *
     * @param   text        the title
     */
    public void setTitle( String text )
    {
        // Escaping keeps ampersands in the title from being taken as mnemonic markers. Before
        // createContent the title is kept for the label that createContent makes.
        title = text;
        if ( titleLabel != null )
        {
            titleLabel.setText( MenuItemText.escapeMnemonics( text ) );
        }
    }

    /**
     * Sets the message.
     *
     * @param   text        the message
     */
    public void setMessage( String text )
    {
        message = text;
        updateContent();
    }

    /**
     * Creates the dialog panel.
     *
     * @param   parent      the parent
     * @return  the panel
     */
    public Control createContent( Composite parent )
    {
        Composite panel = new Composite( parent, SWT.NONE );
        panel.setBackgroundMode( SWT.INHERIT_DEFAULT );
        panel.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ) );
        // Draws a one-pixel line along the bottom edge to separate the panel from the content
        // below.
        panel.addPaintListener( new SeparatorPainter( this, panel ) );

        titleLabel = WidgetFactory.createLabel( panel );
        titleLabel.setText( StringUtil.nullToEmpty( title ) );
        titleLabel.setFont( Fonts.getDefaultFonts().getTitleFont() );

        messageLabel = new Label( panel, SWT.WRAP );
        int wordWidth = Labels.measureMaxWordWidth( message, messageLabel );
        // Caps the width at 1000 pixels or the monitor width less 100, but never narrower than the
        // longest word plus 100, so no word is broken.
        int maxWidth = Math.min( 1000, parent.getDisplay().getPrimaryMonitor().getClientArea().width - 100 );
        maxWidth = Math.max( maxWidth, wordWidth + 100 );
        // measure the size of a two-line text
        messageLabel.setText( "line1\nline2" );
        Point minimum = LayoutUtils.getLayoutSize( messageLabel );
        messageLabel.setText( message );
        // Preferred width is at least the wider of the two-line sample and the longest word; for
        // example a 250 pixel word with a 120 pixel sample gives 250.
        Point preferred = Labels.computePreferredSize( message, Math.max( minimum.x, wordWidth ), maxWidth, minimum.y, messageLabel, false );
        LayoutUtils.setPreferredSize( messageLabel, preferred );
        // The icon column is offset by half the two-line height so the icon lines up with the
        // message text.
        Composite spacer = createImagePanel( minimum.y / 2, panel );

        if ( image != null )
        {
            Label imageLabel = WidgetFactory.createImageLabel( image, panel );

            GridHelper helper = new GridHelper( panel );
            helper.leftSpacingWide();
            helper.leftColumnAlt();
            helper.leftSpacingWide();
            // As below, the message column takes the width of the title that spans it.
            helper.stretchColumnAlt( preferred.x );
            helper.leftSpacingWide();
            helper.stretchColumnAlt();
            helper.leftSpacingWide();
            helper.leftColumnAt( 5 );
            helper.leftColumn();
            helper.leftSpacingColumn();
            helper.leftColumnAt( preferred.y );
            helper.leftSpacingColumn();
            helper.leftColumnAt( 7 );
            helper.placeControl( titleLabel, 1, 1, 1, 3 );
            helper.placeControl( imageLabel, 1, 5, 4, 1 );
            helper.placeControl( messageLabel, 3, 3, 2, 1 );
            // Both branches put the icon spacer in row three, column one, left of the message.
            helper.placeControl( spacer, 3, 1, 1, 2, true, false, true, true );
        }
        else
        {
            GridHelper helper = new GridHelper( panel );
            helper.leftSpacingWide();
            helper.leftColumnAlt();
            helper.leftSpacingWide();
            // The message column takes the width that the title spanning it or the window gives.
            helper.stretchColumnAlt( preferred.x );
            helper.leftSpacingWide();
            helper.leftColumnAt( 5 );
            helper.leftColumn();
            helper.leftSpacingColumn();
            helper.leftColumnAt( preferred.y );
            helper.leftColumnAt( 7 );
            helper.placeControl( titleLabel, 1, 1, 1, 3 );
            helper.placeControl( messageLabel, 3, 3 );
            helper.placeControl( spacer, 3, 1, 1, 2, true, false, true, true );
        }

        return panel;
    }

    private Composite createImagePanel( int top, Composite parent )
    {
        Composite panel = new Composite( parent, SWT.NONE );
        iconLabel = WidgetFactory.createLabel( panel );
        // The error icon's size reserves room for either icon, so switching icons does not shift
        // the layout; this assumes both icons share one size.
        Rectangle bounds = errorIcon.getBounds();
        GridHelper layout = new GridHelper( panel );
        layout.leftColumnAlt( bounds.width );
        layout.stretchColumn();
        layout.leftColumnAt( Math.max( top, bounds.height ) );
        layout.placeControl( iconLabel, 0, 0 );
        return panel;
    }

    private void updateContent()
    {
        // Before createContent the texts are only kept; createContent shows them.
        if ( messageLabel == null )
        {
            return;
        }
        // An error takes precedence over a warning, and a warning over the plain message; clearing
        // both restores the message and removes the icon.
        if ( error != null )
        {
            messageLabel.setText( StringUtil.nullToEmpty( error ) );
            iconLabel.setImage( errorIcon );
        }
        else if ( warning != null )
        {
            messageLabel.setText( StringUtil.nullToEmpty( warning ) );
            iconLabel.setImage( warningIcon );
        }
        else
        {
            messageLabel.setText( StringUtil.nullToEmpty( message ) );
            iconLabel.setImage( null );
        }
    }
}
