package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A composite that shows one of its children at a time, through a {@link StackLayout}. The
 * listener, when set, is told of every control that setContent shows.
 */
public class LayoutComposite extends Composite {
  private final StackLayout stackLayout;
  private ControlVisitor listener;

  public LayoutComposite(Composite parent) {
    super(parent, SWT.NONE);
    stackLayout = new StackLayout(this);
    setLayout(stackLayout);
  }

  /**
   * The shown child, null while none is.
   */
  public Control getContent() {
    return stackLayout.getTopControl();
  }

  /**
   * Shows the control, a child of this composite, and hides the others; null hides all.
   */
  public void setContent(Control control) {
    // Showing the control that is already shown skips the layout and the listener call.
    if (control == stackLayout.getTopControl()) {
      return;
    }
    stackLayout.setTopControl(control);
    // layout(true) flushes cached sizes, so the new child gets its bounds at once.
    layout(true);
    // Hiding everything with null does not notify the listener.
    if (listener != null && control != null) {
      listener.visit(control);
    }
  }

  public void showControl(Control control) {
    setContent(control);
  }

  public void setListener(ControlVisitor listener) {
    this.listener = listener;
  }

  /**
   * Places a child over the whole client area; its preferred size is not used.
   */
  void layoutChild(Control child, Rectangle clientArea, Point preferredSize) {
    // preferredSize is ignored, so every child always fills the whole client area.
    child.setBounds(clientArea.x, clientArea.y, clientArea.width, clientArea.height);
  }
}
