package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Extends {@link TextSettingsPanel} for compare textView types.
 */
public class CompareEditorSettingsPanel extends TextSettingsPanel {
  /**
   * When false, the ignoreCase and trimInner checkboxes are never created and stay null.
   */
  private final boolean ignoreWhitespacesEnabled;
  private CheckBoxField ignoreCaseCheckbox;
  private CheckBoxField trimInnerCheckbox;
  private CheckBoxField unifiedScrollCheckbox;
  private RadioGroupField lineComparisonCombo;

  /**
   * Wraps a modal settings page that edits a copy of the settings held by the descriptor.
   */
  public static PageWrapper createPage( final DiffActions diffActions,
                                       DeepCopier descriptor,
                                       Context context ) {
    if( diffActions == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( descriptor == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    if( context == null ) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    final PageWrapper page;
    final CompareEditorSettingsPage target = new CompareEditorSettingsPage( descriptor, diffActions );
    page = new PageWrapper( target, context );
    if( page == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return page;
  }

  public CompareEditorSettingsPanel( boolean ignoreWhitespacesEnabled ) {
    this.ignoreWhitespacesEnabled = ignoreWhitespacesEnabled;
  }

  public void loadSettings( CompareEditorSettings schemePrefs ) {
    if( schemePrefs == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    super.loadFrom( schemePrefs.getTextSettings() );
    lineComparisonCombo.select( schemePrefs.getLineComparisonType() );
    // These two checkboxes exist only when the panel was built with ignoreWhitespacesEnabled.
    if( ignoreCaseCheckbox != null && trimInnerCheckbox != null ) {
      ignoreCaseCheckbox.setSelected( schemePrefs.isIgnoreWhitespaces() );
      trimInnerCheckbox.setSelected( schemePrefs.isIgnoreCaseChanges() );
    }
    // This checkbox is built for every panel, so it is set unconditionally.
    unifiedScrollCheckbox.setSelected( schemePrefs.isTrimInnerLineChanges() );
  }

  /**
   * Writes the widget state back into the given settings, reading the same widgets that
   * loadSettings filled.
   */
  public void saveSettings( CompareEditorSettings theme ) {
    if( theme == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    super.saveTo( theme.getTextSettings() );
    // The cast holds only because every radio entry is a DiffGranularity value.
    theme.setLineComparisonType( ( DiffGranularity )lineComparisonCombo.getSelectedValue() );
    // Both fields are null when whitespace options are disabled, and the options are then left as
    // they were.
    if( ignoreCaseCheckbox != null && trimInnerCheckbox != null ) {
      theme.getIgnoreWhitespacesOption().setValue( ignoreCaseCheckbox.isSelected() );
      theme.getIgnoreCaseOption().setValue( trimInnerCheckbox.isSelected() );
    }
    theme.getTrimInnerOption().setValue( unifiedScrollCheckbox.isSelected() );
  }

  /**
   * Must run before loadSettings, saveSettings or applyCompareTheme, because those use fields set
   * here without a null check.
   */
  public Control createCompareControl( Composite parent ) {
    Composite panel = WidgetFactory.createComposite( parent );
    SharedGroup group = new SharedGroup();
    if( ignoreWhitespacesEnabled ) {
      ignoreCaseCheckbox = new CheckBoxField( CompareStrings.ignoreWhitespaceText(), panel );
      trimInnerCheckbox = new CheckBoxField( CompareStrings.ignoreCaseText(), panel );
    }
    lineComparisonCombo = RadioGroupField.create( CompareStrings.innerLineTitle(), group, panel );
    // The choices are added in this order: ALPHANUMERIC, CHARACTER, CPP, JAVA, OFF.
    lineComparisonCombo.selectFrom( DiffGranularity.ALPHANUMERIC );
    lineComparisonCombo.selectFrom( DiffGranularity.CHARACTER );
    lineComparisonCombo.selectFrom( DiffGranularity.CPP );
    lineComparisonCombo.selectFrom( DiffGranularity.JAVA );
    lineComparisonCombo.selectFrom( DiffGranularity.OFF );
    unifiedScrollCheckbox = new CheckBoxField( CompareStrings.trimInnerLineText(), panel );
    // The layout without the two optional checkboxes places only the radio group and the last
    // checkbox.
    if( !ignoreWhitespacesEnabled ) {
      GridHelper grid = new GridHelper( panel );
      grid.leftColumnAlt();
      grid.stretchColumnAlt();
      grid.stretchColumnAlt();
      grid.leftColumnAt( 0, group );
      grid.leftSpacingColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.placeWrapper( lineComparisonCombo,
             0, 0, 2, 1 );
      grid.placeControl( unifiedScrollCheckbox.getControl(),
             3, 0, 1, 3 );
    } else {
      GridHelper grid = new GridHelper( panel );
      grid.leftColumnAlt();
      grid.stretchColumnAlt();
      grid.stretchColumnAlt();
      grid.leftColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.leftSpacingColumn();
      grid.leftColumnAt( 0, group );
      grid.leftSpacingColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.placeControl( ignoreCaseCheckbox.getControl(),
             0, 0, 1, 3 );
      grid.placeControl( trimInnerCheckbox.getControl(),
             2, 0, 1, 3 );
      grid.placeWrapper( lineComparisonCombo,
             4, 0, 2, 1 );
      grid.placeControl( unifiedScrollCheckbox.getControl(),
             7, 0, 1, 3 );
    }
    if( panel == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return panel;
  }

  public void applyCompareTheme( MnemonicAssigner theme ) {
    if( theme == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Skipped when the optional checkboxes were not created.
    if( ignoreCaseCheckbox != null && trimInnerCheckbox != null ) {
      ignoreCaseCheckbox.applyTo( theme );
      trimInnerCheckbox.applyTo( theme );
    }
    lineComparisonCombo.attachLabel( theme );
    unifiedScrollCheckbox.applyTo( theme );
  }
}
