package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Switches between two layouts named "main" and "review", and keeps their serialized form and the
 * selected tab in ReviewState.
 */
public abstract class MainReviewPanel extends PerspectiveManager {
  @NotNull
  protected final ReviewState state;

  public MainReviewPanel(Composite parent, @NotNull ReviewState state) {
    super(parent);
    if (state == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.state = state;
  }

  protected abstract PerspectiveLayout createMainSettings();
  protected abstract PerspectiveLayout createReviewSettings();

  @Override
  protected void beforeSwitch() {
    // Layouts are built again before every switch, so the subclass factories can be called many
    // times.
    putLayout("main", createMainSettings());
    putLayout("review", createReviewSettings());
  }

  @Override
  protected void afterSwitch() {
    // Restores each layout from the value saved in state; these values may be null before the
    // first save.
    registerLayout("main", state.getMainValue());
    registerLayout("review", state.getReviewValue());
  }

  @Override
  protected void saveLayoutFor(@NotNull String name) {
    if (name == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // Names other than "main" and "review" are ignored.
    if ("main".equals(name)) {
      state.setMainValue(exportLayout(name));
    }
    else if ("review".equals(name)) {
      state.setReviewValue(exportLayout(name));
    }
  }

  @Override
  protected void loadLayoutFor(@NotNull String name) {
    if (name == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // Any name other than "main" records review as the selected tab.
    state.setMainSelected(Equality.areEqual(name, "main"));
  }

  public void selectDefaultTab() {
    // Selects the tab recorded by loadLayoutFor, or "review" if main was not selected.
    activate(state.isMainSelected() ? "main" : "review");
  }
}
