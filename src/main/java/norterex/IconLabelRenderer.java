package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A row item that draws its label as a tag arrow in the ref's colour, bold if requested. No
 * background colour is involved.
 */
class IconLabelRenderer extends RowItem {

    IconLabelRenderer(final RouteEndpoint owner, final GraphRef ref, final String label, final ListRow model, final boolean selected, final int leftMargin, final int rightPadding, final boolean bold, final Color foreground) {
        super(owner, ref, label, selected, model);
        this.owner = owner;
        this.model = model;
        this.selected = selected;
        this.leftMargin = leftMargin;
        this.rightPadding = rightPadding;
        this.bold = bold;
        this.foreground = foreground;
    }

    @Override
    protected int drawItem(final GC gc, final int x) {
        return RouteEndpoint.drawTagArrow(gc, x, this.leftMargin, this.rightPadding, this.bold, this.foreground, this
                .colorFor(this.ref), this.label);
    }

    final ListRow model;
    final boolean selected;
    final int leftMargin;
    final int rightPadding;
    final boolean bold;
    final Color foreground;
    final RouteEndpoint owner;
}
