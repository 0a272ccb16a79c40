package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

/**
 * Preference page of the built-in text editors: the tab size and whether whitespaces and line
 * numbers are shown, the font, the smart editing options with focusing the next change after
 * taking one, and the colors of the compare.
 */
final class TextEditorsPage implements PageSource {
  private final String title;
  private final TextSettingsPanel panel = new TextSettingsPanel();
  private final FontPreferencePanel fontPanel = new FontPreferencePanel();
  private final SmartEditPreferencesPage smartEditPanel = new SmartEditPreferencesPage();
  private final StatePanel takeChangePanel = new StatePanel();
  private final ColorSettingsForm colorsForm = new ColorSettingsForm();

  TextEditorsPage( String title ) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @NotNull
  public Control createControl( Composite parent ) {
    TabFolder folder = WidgetFactory.createTabFolder( parent );
    panel.createControl( WidgetFactory.addTab( folder, "General" ) );
    fontPanel.createControl( WidgetFactory.addTab( folder, "Font" ) );
    Composite smartEditTab = WidgetFactory.addTab( folder, "Smart Editing" );
    ( ( FillLayout )smartEditTab.getLayout() ).type = SWT.VERTICAL;
    // This is built before takeChangePanel, so it comes first in the vertical layout.
    smartEditPanel.buildControl( smartEditTab );
    takeChangePanel.createControl( smartEditTab );
    colorsForm.createControls( WidgetFactory.addTab( folder, "Colors" ) );
    // The tabs share one assigner, so their mnemonics do not clash.
    MnemonicAssigner assigner = MnemonicAssigner.create();
    panel.applyTheme( assigner );
    fontPanel.onSelection( assigner );
    smartEditPanel.storeTo( assigner );
    takeChangePanel.setModel( assigner );
    colorsForm.addToPanel( assigner );
    // This runs only after every tab has registered its labels, so all mnemonics are chosen
    // together.
    assigner.apply();
    return folder;
  }

  public void loadSettings( @NotNull TextComponentSettings settings ) {
    panel.loadFrom( settings.getViewSettings() );
    fontPanel.applyValue( settings.getFontSettings() );
    // The smart editing panel and the take-change panel both work on the font settings' smart edit
    // preferences.
    smartEditPanel.readFrom( settings.getFontSettings().getSmartEditPreferences() );
    takeChangePanel.applyState( settings.getFontSettings().getSmartEditPreferences() );
    colorsForm.applyColors( settings.getColorScheme() );
  }

  public void saveSettings( @NotNull TextComponentSettings settings ) throws DialogException {
    panel.saveTo( settings.getViewSettings() );
    // A DialogException from any step stops the steps after it; the steps before it have already
    // written their values.
    fontPanel.validate( settings.getFontSettings() );
    smartEditPanel.writeTo( settings.getFontSettings().getSmartEditPreferences() );
    takeChangePanel.saveState( settings.getFontSettings().getSmartEditPreferences() );
    colorsForm.collectColors( settings.getColorScheme() );
  }
}
