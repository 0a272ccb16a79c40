package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Shows one child at a time: every child gets laid out over the whole client area, and all but the
 * top control are hidden.
 */
final class StackLayout extends Layout {
    private final LayoutComposite positioner;
    private Control topControl;
    private boolean autoSelectFirst = true;

    public StackLayout(LayoutComposite positioner) {
        this.positioner = positioner;
    }

    /**
     * The preferred size is the largest width and the largest height over all children, shown or
     * not, so switching the top control does not change it.
     */
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        int width = 0;
        int height = 0;
        Control[] children = composite.getChildren();
        for (Control aChildren : children) {
            Point size = LayoutUtils.getSize(aChildren, flushCache);
            width = Math.max(width, size.x);
            height = Math.max(height, size.y);
        }
        return new Point(width, height);
    }

    protected void layout(Composite composite, boolean flushCache) {
        Rectangle clientArea = composite.getClientArea();
        Control[] children = composite.getChildren();
        for (Control aChildren : children) {
            Control topControl = this.topControl;
            // Until setTopControl is called, the first child seen becomes the top control and
            // stays it even if later children come first.
            if (topControl == null && autoSelectFirst) {
                topControl = this.topControl = aChildren;
            }
            positioner.layoutChild(aChildren, clientArea, LayoutUtils.getSize(aChildren, flushCache));
            if (aChildren != topControl) {
                aChildren.setVisible(false);
            }
        }
        // Shown last, after the loop has hidden every other child, so the chosen control is
        // visible at the end of the pass.
        if (topControl != null) {
            topControl.setVisible(true);
        }
    }

    public Control getTopControl() {
        return topControl;
    }

    /**
     * Turns off auto-selection for good, so passing null leaves every child hidden.
     */
    public void setTopControl(Control topControl) {
        this.topControl = topControl;
        autoSelectFirst = false;
    }
}
