package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A push button whose 16x16 image previews the current color; the default is black.
 */
public final class ColorButton {
  final Button button;
  RgbColor color;

  public ColorButton(String label, Composite parent) {
    if (label == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (parent == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    color = RgbColor.BLACK;
    button = new Button(parent, SWT.PUSH);
    button.setText(label);
    refreshImage();
    button.addSelectionListener(new ColorPickListener(this));
    button.addDisposeListener(new ColorButtonDisposeListener(this));
  }

  public Control getControl() {
    return button;
  }

  public Button getButton() {
    return button;
  }

  public RgbColor getColor() {
    return color;
  }

  /**
   * Redraws only when the color differs, avoiding a needless image allocation.
   */
  public void setColor(RgbColor rgbColor) {
    if (!Equality.areEqual(rgbColor, color)) {
      color = rgbColor;
      refreshImage();
    }
  }

  /**
   * The image is a 1-pixel system-color border around a 14x14 fill. The old image is disposed only
   * after the new one is set, so the button never holds a disposed image.
   */
  private void refreshImage() {
    Image previous = button.getImage();
    Display display = button.getDisplay();
    Image image = new Image(display, 16, 16);
    GC gc = new GC(image);
    try {
      Color iColor = color.toColor(display);
      try {
        gc.setBackground(iColor);
        gc.fillRectangle(1, 1, 14, 14);
        gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
        gc.drawRectangle(0, 0, 15, 15);
      } finally {
        iColor.dispose();
      }
    } finally {
      gc.dispose();
    }
    button.setImage(image);
    disposeImage(previous);
  }

  void disposeImage(Image image) {
    if (image == null) {
      return;
    }
    image.dispose();
  }
}
