package norterex;

import java.util.StringTokenizer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Non-modal find and replace dialog working directly on the editor's text.
 */
public final class FindReplaceDialog extends ContentAndButtonsDialog implements ControlChangeListener {

  public static void open( EditorView editor,
                           SearchOptionsHolder optionsHolder,
                           Context dialogContext )
  {
    new FindReplaceDialog( editor, optionsHolder, dialogContext ).open();
  }

  private FindReplaceDialog( EditorView editor,
                             SearchOptionsHolder optionsHolder,
                             Context dialogContext )
  {
    // Same style value as SearchPanel.
    super( SWT.DIALOG_TRIM | SWT.RESIZE, dialogContext );
    this.document = editor;
    options = optionsHolder.getOptions();
    flags = optionsHolder.getFlags();
    findAction = new FindAction( this, UiStrings.getFindTitle() );
    replaceAction = new ReplaceAction( this, UiStrings.getReplaceActionLabel() );
    setTitle( UiStrings.getReplaceTitle() );
  }

  @Override
  protected void addButtons( ButtonPanel buttonPanel ) {
    Button defaultButton = buttonPanel.addAction( findAction, ButtonKind.PRIMARY );
    Button replaceButton = buttonPanel.addAction( replaceAction, ButtonKind.PRIMARY );
    buttonPanel.addAction( new ButtonAction( this,
                                             DialogStrings.getCloseText(),
                                             -1 ), ButtonKind.SECONDARY );
    setDefaultButton( defaultButton );
    // Mnemonics go through the shared context, which exists only while configureShell runs.
    context.addButton( defaultButton );
    context.addButton( replaceButton );
  }

  public void onChanged( BaseControl control ) {
    if( control == findField ) {
      updateButtons();
      // Editing the search text drops the finder, so the next replace searches first instead of
      // replacing.
      finder = null;
    }
  }

  @Override
  protected Control createControl( Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    findField = createField( UiStrings.getFindTextPrompt(), composite );
    findField.init();
    findField.setItems( options.getPreviousSearches(), true );
    // Uses the whole editor text, but only its first non-empty line is taken.
    setFindText( document.getText() );
    replaceField = createField( UiStrings.getReplaceWithLabel(), composite );
    replaceField.setItems( options.getPreviousReplaces(), true );
    Control optionsPanel = createOptionsPanel( composite );
    findField.addChangeListener( this );
    updateButtons();

    findField.applyTheme( context );
    replaceField.applyTheme( context );
    caseCheck.applyTo( context );
    backwardCheck.applyTo( context );

    GridHelper helper = new GridHelper( composite );
    helper.leftColumnAlt();
    helper.leftSpacingWide();
    helper.stretchColumnAlt();
    helper.leftColumn();
    helper.stretchColumn();
    helper.leftColumn();
    helper.stretchColumn();
    helper.leftColumn();
    helper.placeWrapper( findField, 0, 0 );
    helper.placeWrapper( replaceField, 2, 0 );
    helper.placeControl( optionsPanel, 4, 0, 1, 3 );

    return composite;
  }

  @Override
  protected void configureShell( Shell shell ) {
    // The context has to exist before super.configureShell builds the buttons and controls, and it
    // is cleared after it is applied.
    context = MnemonicAssigner.create();
    super.configureShell( shell );
    context.apply();
    context = null;
  }

  private Control createOptionsPanel( Composite parent ) {
    Composite composite = WidgetFactory.createComposite( parent );
    caseCheck = new CheckBoxField( UiStrings.getCaseSensitiveLabel(), composite );
    caseCheck.setChecked( options.isCaseSensitive() );
    backwardCheck = BooleanField.create( UiStrings.getDirectionLabel(),
                                                UiStrings.getForwardLabel(),
                                                UiStrings.getBackwardLabel(),
                                                false,
                                                composite );
    backwardCheck.setCheckedValue( options.isBackward() );
    GridHelper helper = new GridHelper( composite );
    helper.leftColumnAlt();
    helper.leftSpacingWide();
    helper.stretchColumnAlt();
    helper.leftColumn();
    helper.stretchColumn();
    helper.leftColumn();
    helper.placeControl( caseCheck.getControl(), 0, 0, 1, 3, true, true, true, false );
    helper.placeWrapper( backwardCheck, 2, 0 );

    return composite;
  }

  private void updateButtons() {
    boolean enabled = findField.getValue() != null;
    findAction.setEnabled( enabled );
    replaceAction.setEnabled( enabled );
  }

  private void setFindText( String selectedText ) {
    if( selectedText == null ) {
      return;
    }
    StringTokenizer st = new StringTokenizer( selectedText, "\n", false );
    while( st.hasMoreTokens() ) {
      String s = st.nextToken();
      if( s.length() != 0 ) {
        findField.setText( s );
        break;
      }
    }
  }

  final void findNext() {
    finder = createFinder();
    runFinder();
  }

  /**
   * Replaces the current selection only when a finder exists from an earlier search, then finds
   * the next match.
   */
  final void replaceNext() {
    if( finder != null ) {
      Point selection = document.getSelection();
      int start = Math.min( selection.x, selection.y );
      int featureLength = Math.abs( selection.x - selection.y );
      int caretOffset = document.getCaretOffset();
      String replacement = replaceField.getText();
      options.addPreviousReplace( replacement, flags );
      document.insertText( replacement );
      int selectionEnd = document.getCaretOffset();
      // Selects the inserted text. For a 3-char selection at 10 and caret 13, inserting 5 chars
      // moves the caret to 15, giving 10..15.
      document.setSelection( start, start + featureLength + selectionEnd - caretOffset );
    } else {
      finder = createFinder();
    }
    runFinder();
  }

  private void runFinder() {
    FindCallback callback = new FindCallbackImpl( this );
    // Always called with true as the preferred direction, so whether a search runs backward
    // depends on the stored flag.
    finder.find( document, true, callback );
  }

  private TextFinder createFinder() {
    // Only called while the find buttons are enabled, which requires a non-null value.
    String searchText = findField.getValue();
    Guard.requireNonNull( searchText );
    boolean caseSensitive = caseCheck.isSelected();
    boolean backward = backwardCheck.findSelectedButton();
    options.addPreviousSearch( searchText, flags );
    options.setCaseSensitive( caseSensitive );
    options.setBackward( backward );
    // Passes false for the first-search flag, so the search always starts from the current
    // selection.
    return new TextFinder( searchText, caseSensitive, backward, false );
  }

  private EditableComboField createField( String label, Composite parent ) {
    EditableComboField result = new EditableComboField( label, parent );
    result.setMask( null );
    result.setCaretPosition( 30 );
    return result;
  }

  private final SearchOptions options;
  private final EditorView document;
  private final UiAction findAction;
  private final UiAction replaceAction;
  private final int flags;

  private EditableComboField findField;
  private EditableComboField replaceField;
  private CheckBoxField caseCheck;
  private BooleanField backwardCheck;
  private MnemonicAssigner context;
  TextFinder finder;
}
