package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class TextInputPage extends ButtonBarPage
{
    private TextEntryField textField;
    private String text;

    public TextInputPage( @NotNull Context context )
    {
        // Uses the same dialog flags as DirectoryChooserPage.
        super( SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context );
        setTitle( DialogStrings.getCreateDirectoryTitle() );
    }

    @NotNull
    @Override
    protected Control createContent( @NotNull Composite parent )
    {
        Composite composite = WidgetFactory.createComposite( parent );
        this.textField = TextEntryField.createReadOnly( DialogStrings.getCreateDirectoryNameLabel(), composite );
        textField.setWidth( 20 );

        GridHelper.layoutWrapper( textField );
        return composite;
    }

    @Override
    protected boolean canProceed()
    {
        // Reading the text here keeps it available after the dialog closes; a null text keeps the
        // dialog open.
        text = textField.getText();
        return text != null;
    }

    public String getText()
    {
        return text;
    }
}
