package norterex;

/**
 * Steps forward within the comparison before moving to the next item.
 */
final class NextDiffNavigator extends DiffNavigator {
  NextDiffNavigator(ColorOverrideModel model, int direction, ComparePreviewBase navigator, ComparePreview viewer) {
    super(model, direction, navigator, viewer);
  }

  @Override
  protected boolean canStepIn(ComparePreview preview) {
    return preview.navigate(true);
  }
}
