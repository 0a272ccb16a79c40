package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

/**
 * Two-tab page whose edits go to a working copy, not straight to the descriptor result.
 */
final class CompareTabs implements SettingsPageContent {

  CompareTabs( DeepCopier descriptor, DiffActions host ) {
    this.descriptor = descriptor;
    this.host = host;
    comparePage = new ComparePage( true );
    // The working copy is built from the descriptor's result, which must be a CompareViewSettings.
    settingsPage = CompareViewSettings.createPage( ( CompareViewSettings )descriptor.getResult() );
  }

  public void applyTheme( MnemonicAssigner context ) {
    // Each tab gets its own child group so mnemonics are assigned per tab.
    MnemonicAssigner group = context.createChild();
    comparePage.applyTheme( group );
    comparePage.applyCompareTabTheme( context.createChild() );
  }

  public Control createControl( Composite parent )
  {
    TabFolder tabFolder = WidgetFactory.createTabFolder( parent );
    Composite tab = WidgetFactory.addTab( tabFolder, "General" );
    comparePage.setGeneralControl( tab );
    tab = WidgetFactory.addTab( tabFolder, "Compare" );
    createComparePage( tab );
    return tabFolder;
  }

  private Control createComparePage( Composite parent ) {
    return comparePage.createCompareTabControl( parent );
  }

  public boolean isAvailable() {
    return true;
  }

  /**
   * Fills the widgets from the working copy.
   */
  public void apply() {
    CompareViewSettings settings = ( CompareViewSettings )settingsPage.getResult();
    comparePage.applySettings( settings );
  }

  public void reset() {
    CompareViewSettings settings = ( CompareViewSettings )settingsPage.getResult();
    comparePage.resetSettings( settings );
  }

  /**
   * The working copy is always written back; the descriptor itself only when force is set.
   */
  public void save( boolean force ) {
    settingsPage.write();
    if( force ) {
      descriptor.write();
    }
  }

  public void refresh() {
    host.refreshFromSettings();
  }

  public boolean isModal() {
    return isAvailable();
  }

  public void restore() {
    apply();
  }

  public void save() {
    reset();
  }

  public void close( boolean ok ) {
    save( ok );
  }

  public void dispose() {
    refresh();
  }

  private final DeepCopier settingsPage;
  private final ComparePage comparePage;
  final DeepCopier descriptor;
  final DiffActions host;
}
