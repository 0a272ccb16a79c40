package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Creates presenters for a display and tracks the registered ones.
 */
public interface EditorThemeProvider {
  ColorScheme createPresenter(Display display);

  FontSettings getSettings();

  /**
   * Each registered presenter should be unregistered when it goes away, or it stays tracked.
   */
  void register(EditorPresenter presenter);

  void unregister(EditorPresenter presenter);
}
