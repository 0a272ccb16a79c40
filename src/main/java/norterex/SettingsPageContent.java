package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Content of a settings page that edits a copy of settings: restore loads the copy into the
 * controls, save stores the controls into the copy, and close hands the copy on when confirmed.
 */
interface SettingsPageContent {

  boolean isModal();

  void restore();

  void save();

  void close(boolean ok);

  void dispose();

  void applyTheme(MnemonicAssigner theme);

  Control createControl(Composite parent);
}
