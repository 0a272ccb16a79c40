package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Base class for a resizing notification popup.
 */
abstract class PopupResizeFrame {
  //
  // Members
  //

  final Shell shell;
  private final Control content;
  ResizeEdge dragEdge;
  Rectangle startBounds;

  //
  // Construction
  //

  public PopupResizeFrame(@NotNull Shell parent) {
    // No trim: the frame draws its own border and provides its own resize handles.
    shell = new Shell(parent, SWT.NO_TRIM);
    content = buildContent();
  }

  //
  // Accessors
  //

  @NotNull
  public Shell getShell() {
    return shell;
  }

  @NotNull
  public Control getContent() {
    return content;
  }

  //
  // Implementation
  //

  @NotNull
  private Control buildContent() {
    FillLayout layout = new FillLayout();
    // The 5 px margin is the band outside the content where edgeAt finds resize edges.
    layout.marginHeight = 5;
    layout.marginWidth = 5;
    shell.setLayout(layout);

    // interaction handling
    shell.addPaintListener(new PopupPaintListener(this));
    shell.addShellListener(new PopupDeactivateListener(this));
    shell.addMouseMoveListener(new PopupMouseMoveListener(this));
    shell.addMouseTrackListener(new PopupMouseTrackListener(this));
    shell.addMouseListener(new PopupResizeListener(this));

    return createContent(shell);
  }

  protected abstract Control createContent(Composite parent);

  /**
   * Resizes from bounds saved at mouse down; minimum size is 50 px on each axis.
   */
  final void resize(@NotNull MouseEvent event) {
    Point displayPoint = shell.getDisplay().map(shell, null, event.x, event.y);
    Rectangle bounds = startBounds;
    switch (dragEdge) {
      case TOP_LEFT: {
        // Clamps x so the right edge stays fixed and width never drops below 50.
        int x = Math.min(displayPoint.x, bounds.x + bounds.width - 50);
        int y = Math.min(displayPoint.y, bounds.y + bounds.height - 50);
        int w = Math.max(50, (bounds.x + bounds.width) - displayPoint.x);
        int h = Math.max(50, (bounds.y + bounds.height) - displayPoint.y);
        shell.setBounds(x, y, w, h);
        break;
      }
      case TOP: {
        int y = Math.min(displayPoint.y, bounds.y + bounds.height - 50);
        int h = Math.max(50, (bounds.y + bounds.height) - displayPoint.y);
        shell.setBounds(bounds.x, y, bounds.width, h);
        break;
      }
      case TOP_RIGHT: {
        int y = Math.min(displayPoint.y, bounds.y + bounds.height - 50);
        int w = Math.max(50, (displayPoint.x - bounds.x));
        int h = Math.max(50, (bounds.y + bounds.height) - displayPoint.y);
        shell.setBounds(bounds.x, y, w, h);
        break;
      }
      case LEFT: {
        int x = Math.min(displayPoint.x, bounds.x + bounds.width - 50);
        int w = Math.max(50, (bounds.x + bounds.width) - displayPoint.x);
        shell.setBounds(x, bounds.y, w, bounds.height);
        break;
      }
      case RIGHT: {
        // Right and bottom edges use shell-relative event coordinates, as the origin stays put.
        int w = Math.max(50, event.x);
        shell.setSize(w, bounds.height);
        break;
      }
      case BOTTOM_LEFT: {
        int x = Math.min(displayPoint.x, bounds.x + bounds.width - 50);
        int y = bounds.y;
        int w = Math.max(50, (bounds.x + bounds.width) - displayPoint.x);
        int h = Math.max(50, displayPoint.y - bounds.y);
        shell.setBounds(x, y, w, h);
        break;
      }
      case BOTTOM: {
        int h = Math.max(50, event.y);
        shell.setSize(bounds.width, h);
        break;
      }
      case BOTTOM_RIGHT: {
        int w = Math.max(50, event.x);
        int h = Math.max(50, event.y);
        shell.setSize(w, h);
        break;
      }
    }
  }

  @NotNull
  final ResizeEdge edgeAt(int x, int y) {
    Rectangle bounds = content.getBounds();
    // -1, 0 or 1 per axis relative to the content; (0, 0) is the content itself.
    int rx = (x < bounds.x ? -1 : (x > bounds.x + bounds.width ? 1 : 0));
    int ry = (y < bounds.y ? -1 : (y > bounds.y + bounds.height ? 1 : 0));
    return ResizeEdge.of(rx, ry);
  }
}
