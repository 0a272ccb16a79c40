package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Draws license and feature text over the logo in up to three colors taken from getIconColors.
 */
class AboutPaintListener implements PaintListener {

  final Image logo;
  final AboutPage page;

  AboutPaintListener(final AboutPage page, final Image logo) {
    this.page = page;
    this.logo = logo;
  }

  public void paintControl(final PaintEvent event) {
    Font textFont;
    // A platform-specific small font is created per paint and disposed in finally; elsewhere the
    // shared default font is used and is not disposed.
    if (Platform.isWindows()) {
      textFont = new Font(event.display, "Verdana", 8, SWT.NONE);
    } else if (Platform.isUnixFileSeparator() && !Platform.isMac()) {
      textFont = new Font(event.display, "Sans", 7, SWT.NONE);
    } else {
      textFont = null;
    }

    try {
      event.gc.setFont(textFont != null ? textFont : Fonts.getInstance().getDefaultFont());
      event.gc.setAntialias(SWT.ON);

      final Rectangle size = logo.getBounds();
      final int height = size.height;

      final int[] iconColors = page.getIconColors();

      // Index 1, when present, is the outline color.
      if (iconColors.length > 1) {
        // paints the text shifted in four directions to draw an outline around it
        final Color textColor = event.display.getSystemColor(iconColors[1]);
        page.paintContent(event.gc, textColor, height, -1, 1);
        page.paintContent(event.gc, textColor, height, 1, 1);
        page.paintContent(event.gc, textColor, height, -1, -1);
        page.paintContent(event.gc, textColor, height, 1, -1);
      }

      // Index 2, when present, is the border color.
      if (iconColors.length > 2) {
        final Color shadowColor = event.display.getSystemColor(iconColors[2]);
        event.gc.setForeground(shadowColor);
        event.gc.drawRectangle(0, 0, size.width - 1, height - 1);
      }

      final Color textColor = event.display.getSystemColor(iconColors[0]);
      // Main text is drawn last so it sits above the outline; getIconColors must return at least
      // one entry.
      page.paintContent(event.gc, textColor, height, 0, 0);
    } finally {
      if (textFont != null) {
        textFont.dispose();
      }
    }
  }
}
