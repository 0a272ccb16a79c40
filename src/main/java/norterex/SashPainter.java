package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Draws a thin line on the sash while the mouse is over it, and hides it 200 ms after the mouse
 * leaves.
 */
class SashPainter implements Runnable, Listener {
  private final Sash sash;

  private boolean dragging;
  private boolean settling;

  public SashPainter(Sash sash) {
    this.sash= sash;
    sash.addListener(SWT.MouseEnter, this);
    sash.addListener(SWT.MouseExit, this);
    sash.addListener(SWT.Paint, this);
  }

  public void handleEvent(Event e) {
    // mouse entered: show the line
    if (e.type == SWT.MouseEnter) {
      dragging= true;
      settling= false;
      sash.redraw();
    }

    // mouse left: hide the line after a delay
    else if (e.type == SWT.MouseExit) {
      settling= true;
      // The delay lets a quick return of the mouse cancel the hiding, since MouseEnter clears the
      // settling flag.
      e.display.timerExec(200, this);
    }

    // while shown, draw the line
    else if (e.type == SWT.Paint && dragging) {
      e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
      Point rect= sash.getSize();
      // A wide sash gets a horizontal 2 pixel line across its middle, a tall one a vertical line.
      if (rect.x > rect.y) {
        e.gc.fillRectangle(0, rect.y / 2, rect.x, 2);
      } else {
        e.gc.fillRectangle(rect.x / 2, 0, 2, rect.y);
      }
    }
  }

  public void run() {
    // The timer can fire after the sash is disposed.
    if (sash.isDisposed()) {
      return;
    }

    // only hide if the mouse has not come back meanwhile
    if (!settling) {
      return;
    }

    dragging= false;
    settling= false;
    sash.redraw();
  }
}
