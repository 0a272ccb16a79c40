package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Colors used to paint changed, added and removed lines in the compare view.
 */
public interface ColorTheme extends ColorScheme {

	Color getBackgroundColor();

	Color getSelectedBackground();

	Color getLeftColor();

	Color getRightColor();

	Color getLeftHighlight();

	Color getRightHighlight();
}
