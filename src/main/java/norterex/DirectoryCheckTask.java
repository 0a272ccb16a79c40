package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class DirectoryCheckTask extends AbstractAction
{
    final DirectoryChooserPage chooser;
    private final FileValidator validator;
    private final Context host;

    /**
     * Makes an instance to confirm the user's choice.
     *
     * @param   chooser     the page
     * @param   validator   optional test to check the user's selection, or null
     * @param   selectionModel  the file tree selection model
     * @param   host            the context passed to the validator
     */
    DirectoryCheckTask( DirectoryChooserPage chooser, FileValidator validator, @NotNull NodeSelectionModel selectionModel, @NotNull Context host )
    {
        super( selectionModel );
        this.chooser = chooser;
        this.validator = validator;
        this.host = host;
        setText( DialogStrings.getSelectText() );
        selectionModel.addListener( this );
    }

    protected boolean isApplicable( @NotNull NodeSelectionModel selectionModel )
    {
        // Select is enabled only while the browser has a current directory.
        return chooser.getSelectedDirectory() != null;
    }

    protected void confirmSelection( @NotNull NodeSelectionModel selectionModel )
    {
        File file = Guard.requireNonNull( chooser.getSelectedDirectory() );
        // Without a validator any selection is accepted; a failing validator keeps the dialog
        // open.
        if ( validator != null && !validator.validate( file, false, host ) )
        {
            return;
        }
        // Result 2 marks a confirmed choice, so open returns true in chooseDirectoryWithValidator.
        chooser.close( 2 );
    }

    @Override
    protected void perform( Object parameter )
    {
        this.confirmSelection( (NodeSelectionModel) parameter );
    }

    @Override
    protected boolean isApplicable( Object parameter )
    {
        return this.isApplicable( (NodeSelectionModel) parameter );
    }
}
