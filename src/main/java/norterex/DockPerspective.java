package norterex;

import java.io.IOException;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps a dock layout in a string storage, falling back to the default layout when the stored one
 * is missing or unusable.
 */
public abstract class DockPerspective {
  private static final LogSink log= LogManager.getLogSink("q.dock.perspective");

  private final LayoutStorage storage;
  private final DockManager layout;

  protected abstract PerspectiveLayout createDefaultLayout();

  protected DockPerspective(@NotNull Composite parent, @NotNull LayoutStorage storage) {
    this.storage = storage;
    layout= new DockManager(parent);
  }

  public final void addLayoutListener(@NotNull FocusablePanel listener) {
    layout.addItem(listener);
  }
  
  public final void restoreLayout() {
    PerspectiveLayout storedLayout= null;
    String layoutAsString= storage.loadLayoutString();
    if (layoutAsString != null) {
      try {
        storedLayout= LayoutIO.parseLayout(layoutAsString);
        // A layout that fails validation takes the same fallback path as one that fails to parse.
        storedLayout.validate();
      } catch (IOException e) {
        // if the layout string is defective, the default layout is taken
        log.error("Could not parse layout '"+layoutAsString+"'", e);
        storedLayout= null;
      }
    }
    // A stored layout that lacks some of the dock's items is dropped, so every item still has a
    // place after restoring.
    if (storedLayout == null || !layout.containsAllItems(storedLayout)) {
      storedLayout= createDefaultLayout();
    }
    applyLayout(storedLayout);
  }

  protected void applyLayout(PerspectiveLayout storedLayout) {
    layout.setLayout(storedLayout);
  }

  public final Composite getComposite() {
    return layout.getRoot();
  }

  public final void saveLayout() {
    // resetLayout takes the sizes shown as the layout's weights, which the saved string then holds.
    layout.resetLayout();
    String layoutAsString= LayoutIO.layoutToString(layout.getLayout());
    storage.saveLayoutString(layoutAsString);
  }

  public final UiAction createView(@NotNull String name) {
    return new NamedCommand(name, layout);
  }

  public final UiAction createStack() {
    return new PrimaryAction(layout);
  }

  public final UiAction createSlot() {
    return new SecondaryAction(layout);
  }

  public void addDockFilter(@NotNull DockLayoutListener filter) {
    layout.addListener(filter);
  }
}
