package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A ruler drawn beside a text view, such as its line numbers. Subclasses measure their width and
 * paint the visible lines; the ruler paints them only while it is active.
 */
public abstract class RulerBase extends Canvas {
    protected final ColorScheme colorScheme;
    private boolean active = true;

    protected RulerBase(@NotNull Composite parent, @NotNull ColorScheme colorScheme) {
        // Double buffered, so repainting the lines does not flicker.
        super(parent, SWT.DOUBLE_BUFFERED);
        this.colorScheme = colorScheme;
        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent event) {
                // While inactive, only the background is painted; the width is kept.
                if (active) {
                    // The foreground is set on every paint, so a changed color scheme shows at the
                    // next repaint.
                    event.gc.setForeground(RulerBase.this.colorScheme.getForeground());
                    paintLines(event);
                }
            }
        });
    }

    /**
     * Measures the width the ruler needs for the current content.
     */
    public abstract void updateWidth();

    public abstract int getWidth();

    protected abstract void paintLines(@NotNull PaintEvent event);

    /**
     * Measures the ruler again and gives its cell the new width.
     */
    public void reset() {
        updateWidth();
        Object layoutData = getLayoutData();
        // The parent is laid out again only when the width changed and the ruler sits in a grid
        // cell. With other layout data, computeSize reports the new width at the next layout.
        if (layoutData instanceof GridData && ((GridData) layoutData).widthHint != getWidth()) {
            ((GridData) layoutData).widthHint = getWidth();
            getParent().layout();
        }
    }

    /**
     * Sets whether the lines are painted, and repaints when asked to.
     */
    public void update(boolean active, boolean redraw) {
        this.active = active;
        // Switching without a redraw leaves the old lines on screen until the next paint.
        if (redraw) {
            redraw();
        }
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // The width follows the measured content. A default height hint gives 0, so the layout
        // decides the height.
        return new Point(wHint == SWT.DEFAULT ? getWidth() : wHint, hHint == SWT.DEFAULT ? 0 : hHint);
    }
}
