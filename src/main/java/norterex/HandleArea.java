package norterex;

import org.eclipse.swt.graphics.Rectangle;

/**
 * A painted handle of a flow link and the area that reacts to the mouse: on the source or the
 * target side, at the outer edge or at the inner end of the link.
 */
final class HandleArea {
    /**
     * Compared with SWT's Rectangle.contains: left and top edges count as inside, right and bottom
     * edges do not.
     */
    private final Rectangle bounds;
    private final FlowLink link;
    private final boolean source;
    private final boolean inner;

    HandleArea(Rectangle bounds, FlowLink link, boolean source, boolean inner) {
        this.bounds = bounds;
        this.link = link;
        this.source = source;
        this.inner = inner;
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    public FlowLink getLink() {
        return link;
    }

    /**
     * The end of the link this handle sits on.
     */
    public Object getHandle() {
        // Only the source flag picks the end; the inner flag does not change it.
        return source ? link.source : link.target;
    }

    public boolean isSource() {
        return source;
    }

    public boolean isInner() {
        return inner;
    }
}
