package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class TextSettingsPage
    implements SettingsPageContent
{
  private final TextSettingsPanel panel;
  private final DeepCopier settingsDescriptor;
  final TextComponentViewSettings settings;
  final TextView store;

  TextSettingsPage( TextComponentViewSettings settings, TextView store ) {
    this.settings = settings;
    this.store = store;
    panel = new TextSettingsPanel();
    // The panel edits a copy, so the caller's settings change only when close writes the copy
    // back.
    settingsDescriptor = TextComponentViewSettings.createDescriptor( settings );
  }

  /**
   * This page is not modal, unlike the compare settings page.
   */
  public boolean isModal() {
    return false;
  }

  public void restore() {
    panel.loadFrom( ( TextComponentViewSettings )settingsDescriptor.getResult() );
  }

  public void save() {
    panel.saveTo( ( TextComponentViewSettings )settingsDescriptor.getResult() );
  }

  /**
   * Writes and applies on every close, without checking ok.
   */
  public void close( boolean ok ) {
    settingsDescriptor.write();
    settings.applyTo( store );
  }

  public void dispose() {
    store.refresh();
  }

  public void applyTheme( MnemonicAssigner theme ) {
    if( theme == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    panel.applyTheme( theme );
  }

  public Control createControl( Composite parent ) {
    if( parent == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    Control result = panel.createControl( parent );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }
}
