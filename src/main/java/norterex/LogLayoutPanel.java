package norterex;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The dock of the log window's panels (branches, graph, details, files, output and changes). The
 * layout the user arranged is kept in the user's preferences when the window closes and restored
 * when the next log window opens; without one, the default layout named in the application's
 * resources or, failing that, the built-in one is taken.
 */
public final class LogLayoutPanel extends DockPerspective {
  private static final LogSink log = LogManager.getLogSink("norterex.log.layout");
  private static final String LAYOUT_KEY = "log.layout";

  private final ResourceBundle resources;

  public LogLayoutPanel(@NotNull Composite parent, @NotNull ResourceBundle resources) {
    // userNodeForPackage gives one node for the whole package. Every log window therefore shares a
    // single stored layout, and the last one saved wins.
    super(parent, new PreferencesStorage(Preferences.userNodeForPackage(LogLayoutPanel.class)));
    this.resources = resources;
  }

  public void add(@NotNull FocusablePanel panel) {
    addLayoutListener(panel);
  }

  @NotNull
  public Control getControl() {
    return getComposite();
  }

  /**
   * Lays out the panels; all of them must have been added.
   */
  public void init() {
    restoreLayout();
  }

  /**
   * Keeps the current layout for the next log window.
   */
  public void dispose() {
    saveLayout();
  }

  @Override
  protected PerspectiveLayout createDefaultLayout() {
    String named = null;
    // getString throws MissingResourceException for an absent key, and named then stays null.
    try {
      named = resources.getString(LAYOUT_KEY);
    } catch (MissingResourceException e) {
      // no default layout in the resources: the built-in one is taken
    }
    if (named != null) {
      try {
        PerspectiveLayout layout = LayoutIO.parseLayout(named);
        // Only an IOException falls back to the built-in layout; other exceptions from parse or
        // validate propagate.
        layout.validate();
        return layout;
      } catch (java.io.IOException e) {
        log.error("Could not parse layout '" + named + "'", e);
      }
    }

    // The graph fills the upper part beside the branches; details, files, changes and output share
    // the lower part.
    PerspectiveLayout root = new PerspectiveLayout();
    PerspectiveLayout upper = new PerspectiveLayout();
    // In each group the second numbers add up to 100 (20+80 and 40+20+20+20). The third numbers,
    // 60 above and 40 below, also add up to 100.
    upper.addRule("branches", 20, 60, false);
    upper.addRule("graph", 80, 60, true);
    PerspectiveLayout lower = new PerspectiveLayout();
    lower.addRule("details", 40, 40, true);
    lower.addRule("files", 20, 40, false);
    lower.addRule("changes", 20, 40, false);
    lower.addRule("output", 20, 40, false);
    root.addGroup(upper);
    root.addGroup(lower);
    return root;
  }

  /**
   * Keeps the layout string in a preferences node.
   */
  private static final class PreferencesStorage implements LayoutStorage {
    private final Preferences node;

    PreferencesStorage(@NotNull Preferences node) {
      this.node = node;
    }

    public String loadLayoutString() {
      // Null until a layout has been saved.
      return node.get(LAYOUT_KEY, null);
    }

    public void saveLayoutString(String layoutAsString) {
      node.put(LAYOUT_KEY, layoutAsString);
    }
  }
}
