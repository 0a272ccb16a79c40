package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class GraphColumnDisposeListener
  implements DisposeListener
{
  final GraphColumn column;

  GraphColumnDisposeListener(GraphColumn column)
  {
    this.column = column;
  }

  /**
   * Releases cached images when the host widget goes away.
   */
  public void widgetDisposed(DisposeEvent event)
  {
    this.column.drawCache.clear();
  }
}
