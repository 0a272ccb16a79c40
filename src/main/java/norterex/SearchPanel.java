package norterex;

import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Find dialog that returns a configured TextFinder, or null when cancelled.
 */
public final class SearchPanel extends ButtonBarPage implements ControlChangeListener {

  public static TextFinder create( String selectedText,
                                   SearchOptionsHolder optionsHolder,
                                   Context dialogContext )
  {
    SearchOptions options = optionsHolder.getOptions();
    int flags = optionsHolder.getFlags();
    SearchPanel panel = new SearchPanel( selectedText, options, flags, dialogContext );
    // The searcher is set only in canProceed, so it is null whenever the dialog was not confirmed.
    return panel.openConfirm() ? panel.searcher : null;
  }

  private SearchPanel( String selectedText,
                       SearchOptions options,
                       int flags,
                       Context dialogContext )
  {
    super( SWT.DIALOG_TRIM | SWT.RESIZE, dialogContext );
    this.text = selectedText;
    this.options = options;
    this.flags = flags;
    setTitle( UiStrings.getFindTextTitle() );
    getPrimaryAction().setLabel( UiStrings.getFindTitle() );
  }

  public void onChanged( BaseControl control ) {
    updateState();
  }

  @Override
  protected Control createControl( Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    textField = new EditableComboField( UiStrings.getFindTextPrompt(), composite );
    textField.setMask( null );
    textField.setCaretPosition( 30 );
    textField.init();
    textField.addChangeListener( this );
    Control optionsControl = createOptions( composite );
    // Runs before the items and text are set, so the primary action starts from an empty field's
    // state.
    updateState();

    textField.setItems( options.getPreviousSearches(), true );
    caseCheck.setChecked( options.isCaseSensitive() );
    backwardCheck.setCheckedValue( options.isBackward() );
    scopeCheck.setCheckedValue( options.isEntireScope() );

    // Only the first non-empty line of a multi-line selection is used. For "\n\nfoo\nbar" this
    // gives "foo".
    if( text != null ) {
      StringTokenizer st = new StringTokenizer( text, "\n", false );
      while( st.hasMoreTokens() ) {
        String s = st.nextToken();
        if( s.length() != 0 ) {
          textField.setText( s );
          break;
        }
      }
    }

    MnemonicAssigner theme = MnemonicAssigner.createGroup();
    textField.applyTheme( theme );
    caseCheck.applyTo( theme );
    backwardCheck.applyTo( theme );
    scopeCheck.applyTo( theme );

    GridHelper helper = new GridHelper( composite );
    helper.leftColumnAlt();
    helper.leftSpacingWide();
    helper.stretchColumnAlt();
    helper.leftColumn();
    helper.stretchColumn();
    helper.leftColumn();
    helper.placeWrapper( textField, 0, 0 );
    // The options panel sits in row 2, spanning three columns.
    helper.placeControl( optionsControl, 2, 0, 1, 3 );

    return composite;
  }

  @Override
  protected boolean canProceed() {
    // History and the options are updated before the finder is built, so the choices are kept
    // across dialogs.
    options.addPreviousSearch( textField.getText(), flags );
    options.setCaseSensitive( caseCheck.isSelected() );
    options.setBackward( backwardCheck.findSelectedButton() );
    options.setEntireScope( scopeCheck.findSelectedButton() );
    // Non-null here because the primary action is disabled while the value is null.
    String value = textField.getValue();
    // The last argument comes from the entire-scope choice and becomes TextFinder's first-search
    // flag.
    searcher = new TextFinder( value,
                               caseCheck.isSelected(),
                               backwardCheck.findSelectedButton(),
                               scopeCheck.findSelectedButton() );
    return true;
  }

  private Control createOptions( Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    caseCheck = new CheckBoxField( UiStrings.getCaseSensitiveLabel(), composite );
    backwardCheck = BooleanField.create( UiStrings.getDirectionLabel(),
                                                UiStrings.getForwardLabel(),
                                                UiStrings.getBackwardLabel(),
                                                false,
                                                composite );
    scopeCheck = BooleanField.create( UiStrings.getOriginLabel(),
                                             UiStrings.getFromCursorLabel(),
                                             UiStrings.getEntireScopeLabel(),
                                             false,
                                             composite );
    GridHelper helper = new GridHelper( composite );
    helper.leftColumnAlt();
    helper.leftSpacingWide();
    helper.stretchColumnAlt();
    helper.leftColumn();
    helper.stretchColumn();
    helper.leftColumn();
    helper.stretchColumn();
    helper.leftColumn();
    // The checkbox spans three columns.
    helper.placeControl( caseCheck.getControl(), 0, 0, 1, 3, true, true, true, false );
    helper.placeWrapper( backwardCheck, 2, 0 );
    helper.placeWrapper( scopeCheck, 4, 0 );
    return composite;
  }

  private void updateState() {
    // The primary action is enabled only while the field yields a value.
    getPrimaryAction().setEnabled( textField.getValue() != null );
  }

  private final String text;
  private final SearchOptions options;
  private final int flags;

  private EditableComboField textField;
  private CheckBoxField caseCheck;
  private BooleanField backwardCheck;
  private BooleanField scopeCheck;

  private TextFinder searcher;
}
