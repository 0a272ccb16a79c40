package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class RootSelectorDialog extends RootDialog {
  private final CacheDir repository;
  private final RootSelectorControl selector;

  /**
   * Checks run after super(), so the dialog base is built before any null argument is rejected.
   */
  public RootSelectorDialog(CacheDir repository, RootSet initialRoot, RootSelection rootModel, RootSelectorBase caller,
                             WindowStateSource propertiesRegistry, Context processingContext) {
    // Each dialog gets a fresh value handler. The selector below writes its checks to
    // getSelectionModel().
    super(initialRoot, new RootValueHandler(), caller, processingContext);
    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (initialRoot == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (rootModel == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (caller == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if (propertiesRegistry == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if (processingContext == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    } else {
      this.repository = repository;
      // false: branches whose every head is closed are left out of this dialog's list.
      this.selector = RootSelectorControl.create(rootModel, this.getSelectionModel(), false);
      // Window state is stored under "hg.log.rootSelector", with 400 passed along as its default.
      this.setPlacement(propertiesRegistry.getState("hg.log.rootSelector", 400));
    }
  }

  @Override
  protected Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // The table is empty at first; its entries are read in onShow.
      Control result = this.selector.createControl(parent);
      if (result == null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return result;
      }
    }
  }

  @Override
  protected void onShow() {
    super.onShow();
    // Runs after the base has shown the dialog, and reads the repository again, bookmarks
    // included, on every show.
    this.selector.load(this.repository, true);
  }
}
