package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Sheet dialog asking for a name; OK stays disabled until the field has a value.
 */
final class NameInputDialog extends MessagePage implements ControlChangeListener {

  private final String noError;
  private final String title;
  private TextEntryField textField;
  private String name;

  public NameInputDialog(
    final String noError,
    final String title,
    final String text,
    final String description,
    final String labelText,
    final String okButtonText,
    final Context context
  ) {
    super(
        SWT.SHEET
        | SWT.DIALOG_TRIM
        | SWT.RESIZE, text, description, context );

    if( context == null ) {
      throw new NullPointerException( "context" );
    }
    this.noError = noError;
    // The label text is stored as title and shown as the field label, while the title argument
    // becomes the window title.
    this.title = labelText;
    setTitle( title );
    getPrimaryAction().setText( okButtonText );
    getPrimaryAction().setEnabled( false );
  }

  @Override
  protected Control createContents( final Composite parent ) {
    if( parent == null ) {
      throw new NullPointerException( "parent" );
    }
    Composite contents = WidgetFactory.createComposite( parent );
    textField = TextEntryField.createReadOnly( title, contents );
    textField.setWidth( 20 );
    // noError is the initial field content, so a rename starts with the current name.
    textField.setText( noError );
    textField.setupLayout();
    textField.addChangeListener( this );
    // Starts the change notifications, so OK follows the field's value.
    textField.activate();
    GridHelper.layoutWrapper( textField );
    return contents;
  }

  @Override
  public void onChanged( final BaseControl control ) {
    if( control == null ) {
      throw new NullPointerException( "control" );
    }
    updateOkState();
  }


  @Override
  protected boolean canProceed() {
    // The value is captured on confirm because the field is gone once the dialog closes.
    name = textField.getValue();
    return true;
  }


  ///////////////////////
  // Required interface

  public String getName() {
    return name;
  }


  //////////////////
  // Helping methods

  private void updateOkState() {
    // A field without value keeps OK disabled.
    getPrimaryAction().setEnabled( textField.getOptionalValue() != null );
  }

}
