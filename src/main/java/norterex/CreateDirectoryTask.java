package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

final class CreateDirectoryTask extends AbstractAction
{
    private final DirectoryBrowser browser;
    private final Context host;

    public CreateDirectoryTask( @NotNull DirectoryBrowser browser, @NotNull Context host, @NotNull NodeSelectionModel selectionModel )
    {
        super( selectionModel );
        this.browser = browser;
        this.host = host;
        setText( DialogStrings.getComputerText() );
        selectionModel.addListener( this );
    }

    protected boolean isApplicable( @NotNull NodeSelectionModel selectionModel )
    {
        // Assumes the selection model holds DirectorySelection nodes; another type would throw
        // ClassCastException.
        DirectorySelection selection = (DirectorySelection) selectionModel.getSelectedNode();
        if ( selection == null )
        {
            return false;
        }
        else if ( Platform.isWindows() )
        {
            // On Windows a node without a path cannot take a new folder; elsewhere any selected
            // node can.
            return selection.getPath() != null;
        }
        else
        {
            return true;
        }
    }

    protected void createDirectory( @NotNull NodeSelectionModel selectionModel )
    {
        File current = browser.getDirectory();

        TextInputPage inputPage = new TextInputPage( host );
        if ( !inputPage.openConfirm() )
        {
            return;
        }

        String name = inputPage.getText();
        File newDir = new File( current, name );
        // The result of mkdirs is not checked; the browser switches to the new path either way.
        newDir.mkdirs();
        browser.setCurrentDirectory( newDir );
    }

    @Override
    protected void perform( Object parameter )
    {
        this.createDirectory( (NodeSelectionModel) parameter );
    }

    @Override
    protected boolean isApplicable( Object parameter )
    {
        return this.isApplicable( (NodeSelectionModel) parameter );
    }
}
