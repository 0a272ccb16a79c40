package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Forwards each animation frame to the action's image.
 */
class SpinnerAnimation extends ThrottledImageHolder {
  final RefreshAction3 owner;
  SpinnerAnimation(RefreshAction3 action) {
    owner = action;
  }

  @Override
  protected void setImage(final Image image2) {
    owner.setImage(image2);
  }
}
