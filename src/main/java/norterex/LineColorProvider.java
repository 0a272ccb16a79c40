package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * The colors of a text view: the background of the whole text and of each line, the accent lines
 * above and below a change, and the highlighted spans inside a line.
 */
public interface LineColorProvider
{
  /**
   * The background of the whole text: the active one when the view is enabled and editable.
   */
  Color getSideColor(boolean active);

  /**
   * Takes no active flag, unlike getSideColor, so it does not change with the view's enabled
   * state.
   */
  Color getDefaultColor();

  /**
   * The border and whitespace marker color.
   */
  Color getBorderColor();

  /**
   * The background of a line, or null to keep the text's background.
   */
  Color getBackgroundColor(int line, ScrollableView view, boolean highlight);

  /**
   * The accent line above a line, or null for none.
   */
  Color getSourceColor(int line, ScrollableView view);

  /**
   * The accent line below a line, or null for none.
   */
  Color getTargetColor(int line, ScrollableView view);

  /**
   * The LineHighlight spans inside a line.
   */
  List getInlineSpans(int line, ScrollableView view);

  /**
   * The row data of a line that was just inserted: that of the nearest line above it, else below.
   */
  Object findNearestRow(int line, ScrollableView view);

  /**
   * Releases what the provider holds once its view is disposed.
   */
  void reset();
}
