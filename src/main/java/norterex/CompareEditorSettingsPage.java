package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

final class CompareEditorSettingsPage implements SettingsPageContent {
  private final CompareEditorSettingsPanel panel;
  private final DeepCopier settingsDescriptor;
  final DeepCopier descriptor;
  final DiffActions diffActions;

  CompareEditorSettingsPage( DeepCopier descriptor, DiffActions diffActions )
  {
    this.descriptor = descriptor;
    this.diffActions = diffActions;
    // Always enables the whitespace and case checkboxes on this page.
    panel = new CompareEditorSettingsPanel( true );
    // The panel edits a second-level copy, so edits reach the caller's descriptor only through
    // close.
    settingsDescriptor = CompareEditorSettings.wrap( ( CompareEditorSettings )descriptor.getResult() );
  }

  public boolean isModal() {
    return true;
  }

  public void restore() {
    panel.loadSettings( ( CompareEditorSettings )settingsDescriptor.getResult() );
  }

  public void save() {
    panel.saveSettings( ( CompareEditorSettings )settingsDescriptor.getResult() );
  }

  /**
   * The inner copy is always written into the descriptor's result, but that result is pushed
   * further only when the dialog closes with OK.
   */
  public void close( boolean ok ) {
    settingsDescriptor.write();
    if( ok ) {
      descriptor.write();
    }
  }

  public void dispose() {
    // Applies the settings to the open compare and redraws its diff once the page is disposed,
    // whether or not they were made the default.
    diffActions.refreshFromSettings();
  }

  public void applyTheme( MnemonicAssigner theme ) {
    if( theme == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Each panel gets its own child theme.
    panel.applyTheme( theme.createChild() );
    panel.applyCompareTheme( theme.createChild() );
  }

  public Control createControl( Composite parent ) {
    if( parent == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    TabFolder result = WidgetFactory.createTabFolder( parent );
    panel.createControl( WidgetFactory.addTab( result, CompareStrings.generalTitle() ) );
    panel.createCompareControl( WidgetFactory.addTab( result, CompareStrings.compareTitle() ) );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }
}
