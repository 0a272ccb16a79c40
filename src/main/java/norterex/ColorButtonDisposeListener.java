package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * The button does not own its image, so the last generated image is released here.
 */
class ColorButtonDisposeListener implements DisposeListener {
  final ColorButton colorButton;

  ColorButtonDisposeListener(ColorButton colorButton) {
    this.colorButton = colorButton;
  }

  public void widgetDisposed(DisposeEvent disposeEvent) {
    colorButton.disposeImage(colorButton.button.getImage());
  }
}
