package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Keeps a text view's painting, scroll range, scroll position and scroll info in step with its
 * size on every resize.
 */
class TextViewResizeListener extends ControlAdapter
{
  final AbstractTextView owner;

  TextViewResizeListener(AbstractTextView owner)
  {
    this.owner = owner;
  }

  /**
   * After a resize, the view is repainted and the scroll height, client height and visible line
   * range are recomputed for the new size.
   */
  public void controlResized(ControlEvent event) {
    this.owner.styledText.redraw();
    this.owner.updateScrollRange();
    this.owner.refreshScrollPosition();
    this.owner.updateScrollInfo();
  }
}
