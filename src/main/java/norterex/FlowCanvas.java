package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Draws links as bands from left source ranges to right target ranges, with 10-pixel clickable
 * handles.
 */
public final class FlowCanvas extends Canvas {

    final List hitAreas = new ArrayList();
    private final List handleListeners = new ArrayList();
    Collection links;

    public FlowCanvas(Composite composite) {
        super(composite, SWT.DOUBLE_BUFFERED);
        addPaintListener(new FlowPaintListener(this));
        addMouseListener(new FlowMouseListener(this));
        addMouseTrackListener(new FlowTrackListener(this));
        addMouseMoveListener(new FlowMoveListener(this));
    }

    public void setLinks(Collection collection) {
        this.links = collection;
        // Hit areas are rebuilt by the next paint; update() paints at once so they are current.
        this.hitAreas.clear();
        redraw();
        update();
    }

    public void addHandleListener(FlowHandleListener flowHandleListener) {
        this.handleListeners.add(flowHandleListener);
    }

    void updateCursor(MouseEvent mouseEvent) {
        Cursor cursor = null;
        Iterator it = this.hitAreas.iterator();
        while (true) {
            if (it.hasNext()) {
                if (((HandleArea) it.next()).contains(mouseEvent.x, mouseEvent.y)) {
                    cursor = getDisplay().getSystemCursor(SWT.CURSOR_HAND);
                    break;
                }
            } else {
                break;
            }
        }
        setCursor(cursor);
    }

    /**
     * i is the right edge x. Handle columns are 10 pixels per slot, e.g. 3 source slots put curves
     * starting at x 30.
     */
    void paintLinks(int i, @NotNull GC gc, Collection collection) {
        if (gc == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        if (collection == null) {
            return;
        }
        gc.setAntialias(SWT.ON);
        int iMax = 0;
        int iMax2 = 0;
        for (FlowLink flowLink : (Collection<FlowLink>) collection) {
            iMax = Math.max(iMax, flowLink.source.getSlots());
            iMax2 = Math.max(iMax2, flowLink.target.getSlots());
        }
        int i2 = iMax * 10;
        int i3 = i - (iMax2 * 10);
        // Both Bezier control points sit at the midpoint between the two handle columns.
        int i4 = (i2 + i3) / 2;
        for (FlowLink flowLink2 : (Collection<FlowLink>) collection) {
            gc.setForeground(flowLink2.foreground);
            gc.setBackground(flowLink2.background);
            int i5 = flowLink2.source.top;
            int i6 = flowLink2.source.bottom;
            int i7 = flowLink2.target.top;
            int i8 = flowLink2.target.bottom;
            Path path = new Path(gc.getDevice());
            path.moveTo(0.0f, i5);
            path.lineTo(i2, i5);
            path.cubicTo(i4, i5, i4, i7, i3, i7);
            path.lineTo(i, i7);
            path.lineTo(i, i8);
            path.lineTo(i3, i8);
            path.cubicTo(i4, i8, i4, i6, i2, i6);
            path.lineTo(0.0f, i6);
            path.close();
            gc.fillPath(path);
            gc.drawPath(path);
            path.dispose();
            int i9 = i6 - i5;
            // Handles are added only for ranges with positive height.
            if (i9 > 0) {
                if (flowLink2.source.hasOuterHandle) {
                    Rectangle rectangle = new Rectangle(0, i5, 10, i9);
                    paintHandle(gc, rectangle, flowLink2.background, flowLink2.foreground, false);
                    this.hitAreas.add(new HandleArea(rectangle, flowLink2, true, false));
                }
                if (flowLink2.source.hasInnerHandle) {
                    Rectangle rectangle2 = new Rectangle(10 * (iMax - 1), i5, 10, i9);
                    // A null direction draws a cross instead of an arrow.
                    paintHandle(gc, rectangle2, flowLink2.background, flowLink2.foreground, null);
                    this.hitAreas.add(new HandleArea(rectangle2, flowLink2, true, true));
                }
            }
            int i10 = i8 - i7;
            if (i10 > 0) {
                if (flowLink2.target.hasOuterHandle) {
                    Rectangle rectangle3 = new Rectangle(i - 10, i7, 10, i10);
                    paintHandle(gc, rectangle3, flowLink2.background, flowLink2.foreground, true);
                    this.hitAreas.add(new HandleArea(rectangle3, flowLink2, false, false));
                }
                if (flowLink2.target.hasInnerHandle) {
                    Rectangle rectangle4 = new Rectangle(i3, i7, 10, i10);
                    paintHandle(gc, rectangle4, flowLink2.background, flowLink2.foreground, null);
                    this.hitAreas.add(new HandleArea(rectangle4, flowLink2, false, true));
                }
            }
        }
    }

    private void paintHandle(GC gc, Rectangle rectangle, Color color, Color color2, Boolean bool) {
        gc.setBackground(color);
        gc.setForeground(color2);
        gc.fillRectangle(rectangle);
        gc.drawRectangle(rectangle);
        // Handle glyph uses system colour 2.
        gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
        int i = rectangle.x + (rectangle.width / 2);
        int i2 = rectangle.y + (rectangle.height / 2);
        if (bool == null) {
            drawCross(gc, i, i2);
        } else {
            drawArrow(gc, i, i2, bool.booleanValue());
        }
    }

    void fireHandleActivated(HandleArea handleArea) {
        for (FlowHandleListener flowHandleListener : (List<FlowHandleListener>) this.handleListeners) {
            flowHandleListener.onHandleActivated(handleArea.getLink(), handleArea.getHandle(), handleArea.isSource());
        }
    }

    private static void drawCross(GC gc, int i, int i2) {
        int i3 = i + 3;
        int i4 = i2 + 3;
        int i5 = i - 3;
        int i6 = i2 - 3;
        gc.drawLine(i5, i6, i3, i4);
        gc.drawLine(i5, i4, i3, i6);
    }

    /**
     * Two offset chevrons, 3 pixels apart, form a double arrow pointing left when z is true.
     */
    private static void drawArrow(GC gc, int i, int i2, boolean z) {
        int i3 = i + 3;
        int i4 = i - 3;
        drawChevron(gc, i4, i3 - 3, i2 - 3, i2, i2 + 3, z);
        drawChevron(gc, i4 + 3, i3, i2 - 3, i2, i2 + 3, z);
    }

    private static void drawChevron(GC gc, int i, int i2, int i3, int i4, int i5, boolean z) {
        if (z) {
            gc.drawPolyline(new int[]{i2, i3, i, i4, i2, i5});
        } else {
            gc.drawPolyline(new int[]{i, i3, i2, i4, i, i5});
        }
    }
}
