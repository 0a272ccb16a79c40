package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Colors of the lines of a merge view: a background and an accent for each kind of change, the
 * backgrounds of unchanged lines with and without highlight, the border and the default color.
 */
public interface MergePalette
{
  Color getActiveBackground();

  Color getInactiveBackground();

  Color getAddedBackground();

  Color getRemovedBackground();

  Color getModifiedBackground();

  Color getConflictBackground();

  /**
   * Each accent pairs with the background of the same kind of change.
   */
  Color getAddedAccent();

  Color getRemovedAccent();

  Color getModifiedAccent();

  Color getConflictAccent();

  Color getBorderColor();

  Color getDefaultColor();
}
