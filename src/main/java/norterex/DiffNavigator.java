package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action that moves to the previous or next difference, first within the current file and only
 * then to another item.
 */
abstract class DiffNavigator extends ColorOverrideAction {
  protected abstract boolean canStepIn(ComparePreview preview);

  public static UiAction createPrevious(ColorOverrideModel model, ComparePreviewBase navigation, ComparePreview preview) {
    return new PreviousDiffNavigator(model, -1, navigation, preview);
  }

  public static UiAction createNext(ColorOverrideModel model, ComparePreviewBase navigation, ComparePreview preview) {
    return new NextDiffNavigator(model, +1, navigation, preview);
  }

  private final int direction;
  private final ComparePreviewBase navState;
  private final ComparePreview viewer;

  DiffNavigator(@NotNull ColorOverrideModel model, int direction, ComparePreviewBase navigator, ComparePreview preview) {
    super(model);
    // Direction must be exactly -1 or +1, because it is passed straight to navigateTo and
    // showNavigationMessage.
    Guard.require(Math.abs(direction) == 1);

    this.direction = direction;
    this.navState = navigator;
    this.viewer = preview;
    model.register(this);
  }

  @Override
  protected final boolean isEnabled(@NotNull ColorOverrideModel model) {
    // Enabled only in the default color mode and while an item is selected.
    return model.isDefault() && navState.hasCurrentItem();
  }

  @Override
  protected final void execute(@NotNull ColorOverrideModel target) {
    // A step inside the shown comparison takes precedence over moving to another item.
    if (canStepIn(this.viewer)) {
      return;
    }

    // Moving to another item is skipped while the current item has unsaved edits.
    boolean edited = navState.hasChanges();
    if (edited) {
      return;
    }

    // On success the message is cleared with 0; on failure the direction is shown so the user sees
    // which end was reached.
    if (navState.navigateTo(direction)) {
      this.viewer.showNavigationMessage(0);
    }
    else {
      this.viewer.showNavigationMessage(direction);
      Fonts.flush();
    }
  }
}
