package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Forwards each animation frame to the action's image.
 */
class SpinnerAnimation extends ThrottledImageHolder {
  final PreviewRefreshAction owner;
  SpinnerAnimation(PreviewRefreshAction action) {
    owner = action;
  }

  @Override
  protected void setImage(final Image image2) {
    owner.setImage(image2);
  }
}
