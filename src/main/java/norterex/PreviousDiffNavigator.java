package norterex;

/**
 * Steps backward within the comparison before moving to the previous item.
 */
final class PreviousDiffNavigator extends DiffNavigator {
  PreviousDiffNavigator(ColorOverrideModel model, int direction, ComparePreviewBase navigation, ComparePreview preview) {
    super(model, direction, navigation, preview);
  }

  @Override
  protected boolean canStepIn(ComparePreview preview) {
    return preview.navigate(false);
  }
}
