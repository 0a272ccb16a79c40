package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel for editing {@link TextComponentViewSettings}.
 */
public class TextSettingsPanel {
  private FontSizeSlider fontSizeSlider;
  private CheckBoxField showWhitespacesCheckbox;
  private CheckBoxField showLineNumbersCheckbox;

  public static PageWrapper createPage( final TextView editor,
                                               TextComponentViewSettings settings,
                                               Context context ) {
    if( editor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( settings == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    return new PageWrapper( new TextSettingsPage( settings, editor ), context );
  }

  public void loadFrom( TextComponentViewSettings settings ) {
    if( settings == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The slider holds the tab size, despite its font size name.
    fontSizeSlider.setSize( settings.getTabSize() );
    showWhitespacesCheckbox.setSelected( settings.isShowWhitespaces() );
    showLineNumbersCheckbox.setSelected( settings.isShowLineNumbers() );
  }

  public void saveTo( TextComponentViewSettings settings ) {
    if( settings == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    settings.setTabSize( fontSizeSlider.getSize() );
    settings.setShowWhitespaces( showWhitespacesCheckbox.isSelected() );
    settings.setShowLineNumbers( showLineNumbersCheckbox.isSelected() );
  }

  /**
   * Must run before loadFrom, saveTo or applyTheme, which use these fields without a null check.
   */
  public Control createControl( Composite parent ) {
    Composite panel = WidgetFactory.createComposite( parent );
    fontSizeSlider = new FontSizeSlider( SettingsLabels.getTabSizeLabel(), panel );
    showWhitespacesCheckbox = new CheckBoxField( SettingsLabels.getShowWhitespacesLabel(), panel );
    showLineNumbersCheckbox = new CheckBoxField( SettingsLabels.getShowLineNumbersLabel(), panel );


    GridHelper grid = new GridHelper( panel );
    grid.leftColumnAlt();
    grid.stretchColumnAlt();
    grid.leftColumnAlt();
    grid.leftSpacingWide();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.placeWrapper( fontSizeSlider,
           0, 0);
    grid.placeControl( showWhitespacesCheckbox.getControl(),
           2, 0, 1, 4,
           true, true,
           true, false );
    grid.placeControl( showLineNumbersCheckbox.getControl(),
           4, 0, 1, 4,
           true, true,
           true, false );
    if( panel == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return panel;
  }

  public void applyTheme( MnemonicAssigner theme ) {
    if( theme == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    fontSizeSlider.attachLabel( theme );
    showWhitespacesCheckbox.applyTo( theme );
    showLineNumbersCheckbox.applyTo( theme );
  }
}
