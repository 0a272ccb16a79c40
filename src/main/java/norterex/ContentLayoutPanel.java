package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Shows one of its children, the content of the selected tab, over its whole area; the other
 * children stay hidden. The flags draw a one-pixel border on the left, top, right and bottom side.
 */
final class ContentLayoutPanel extends Composite {
    private final boolean borderLeft;
    private final boolean borderTop;
    private final boolean borderRight;
    private final boolean borderBottom;
    private Control content;

    ContentLayoutPanel(boolean borderLeft, boolean borderTop, boolean borderRight, boolean borderBottom, Composite parent) {
        super(parent, SWT.NONE);
        this.borderLeft = borderLeft;
        this.borderTop = borderTop;
        this.borderRight = borderRight;
        this.borderBottom = borderBottom;
        setLayout(new ContentLayout());
        addPaintListener(new BorderPainter());
    }

    /**
     * Shows the given child, or nothing for null, and hides the others.
     */
    public void setContent(Control content) {
        // The content must be a child of this panel, or null to show none.
        Guard.require(content == null || content.getParent() == this);
        this.content = content;
        Control[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            // Every child except the content is hidden, so null hides them all.
            children[i].setVisible(children[i] == content);
        }
        // Passing true flushes cached sizes, so the new content gets the content area at once.
        layout(true);
    }

    public Control getContent() {
        return content;
    }

    private Rectangle getContentArea() {
        Rectangle area = getClientArea();
        int left = borderLeft ? 1 : 0;
        int top = borderTop ? 1 : 0;
        int right = borderRight ? 1 : 0;
        int bottom = borderBottom ? 1 : 0;
        // Insets the client area by one pixel per bordered side and never goes below zero; a
        // 100x50 area at (0,0) with all four borders gives 98x48 at (1,1).
        return new Rectangle(area.x + left, area.y + top, Math.max(0, area.width - left - right), Math.max(0, area.height - top - bottom));
    }

    private final class ContentLayout extends Layout {
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            // The hints are reduced by the border widths before they reach the content, and the
            // borders are added back to its size.
            int extraWidth = (borderLeft ? 1 : 0) + (borderRight ? 1 : 0);
            int extraHeight = (borderTop ? 1 : 0) + (borderBottom ? 1 : 0);
            // With no content, or disposed content, the panel is only as big as its borders.
            Point size = content != null && !content.isDisposed()
                    ? content.computeSize(wHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, wHint - extraWidth),
                                          hHint == SWT.DEFAULT ? SWT.DEFAULT : Math.max(0, hHint - extraHeight), flushCache)
                    : new Point(0, 0);
            return new Point(size.x + extraWidth, size.y + extraHeight);
        }

        protected void layout(Composite composite, boolean flushCache) {
            // Disposed content is skipped rather than given bounds.
            if (content != null && !content.isDisposed()) {
                content.setBounds(getContentArea());
            }
        }
    }

    private final class BorderPainter implements PaintListener {
        public void paintControl(PaintEvent event) {
            Rectangle area = getClientArea();
            event.gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            // The last pixel inside the client area, so the right and bottom lines fall within it.
            int right = area.x + area.width - 1;
            int bottom = area.y + area.height - 1;
            if (borderLeft) {
                event.gc.drawLine(area.x, area.y, area.x, bottom);
            }
            if (borderTop) {
                event.gc.drawLine(area.x, area.y, right, area.y);
            }
            if (borderRight) {
                event.gc.drawLine(right, area.y, right, bottom);
            }
            if (borderBottom) {
                event.gc.drawLine(area.x, bottom, right, bottom);
            }
        }
    }
}
