package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Settings panel that moves values between the editor widgets and a CompareViewSettings.
 */
public final class ComparePage extends CompareEditorSettingsPanel {

  public static PageWrapper createPage( DiffActions settings,
                                                  DeepCopier descriptor,
                                                  Context context )
  {
    return new PageWrapper( new CompareTabs( descriptor, settings ), context );
  }

  ComparePage( boolean simple ) {
    super( simple );
  }

  /**
   * Fills the general tab with the text view settings.
   */
  void setGeneralControl( Composite parent ) {
    createControl( parent );
  }

  /**
   * Assigns the mnemonics of the compare tab.
   */
  void applyCompareTabTheme( MnemonicAssigner assigner ) {
    applyCompareTheme( assigner );
  }

  /**
   * Fills the compare tab with the compare settings.
   */
  Control createCompareTabControl( Composite parent ) {
    return createCompareControl( parent );
  }

  /**
   * Loads the widgets from the stored settings.
   */
  void applySettings( CompareViewSettings settings ) {
    loadSettings( settings.getSettings() );
  }

  /**
   * Writes the widget values back into the stored settings.
   */
  void resetSettings( CompareViewSettings settings ) {
    saveSettings( settings.getSettings() );
  }
}
