package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Preference page of the built-in text editors: the tab size and whether whitespaces and line
 * numbers are shown.
 */
final class TextEditorsPage implements PageSource {
  private final String title;
  private final TextSettingsPanel panel = new TextSettingsPanel();

  TextEditorsPage( String title ) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  @NotNull
  public Control createControl( Composite parent ) {
    Control control = panel.createControl( parent );
    MnemonicAssigner assigner = MnemonicAssigner.create();
    panel.applyTheme( assigner );
    assigner.apply();
    return control;
  }

  public void loadSettings( @NotNull TextComponentSettings settings ) {
    panel.loadFrom( settings.getViewSettings() );
  }

  public void saveSettings( @NotNull TextComponentSettings settings ) {
    panel.saveTo( settings.getViewSettings() );
  }
}
