package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;

/**
 * Opens a color dialog preset to the current color and titled with the button text; cancelling
 * returns null and leaves the color unchanged.
 */
class ColorPickListener extends SelectionAdapter {
  final ColorButton colorButton;

  ColorPickListener(ColorButton colorButton) {
    this.colorButton = colorButton;
  }

  public void widgetSelected(SelectionEvent selectionEvent) {
    ColorDialog dialog = new ColorDialog(colorButton.button.getShell());
    dialog.setRGB(colorButton.color.toRGB());
    dialog.setText(colorButton.button.getText());
    RGB rgb = dialog.open();
    if (rgb == null) {
      return;
    }
    colorButton.setColor(new RgbColor(rgb.red, rgb.green, rgb.blue));
  }
}
