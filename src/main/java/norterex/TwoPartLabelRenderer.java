package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * Draws two tags for a RefGroup: an arrow for the first ref, then a right-side tag for the group's
 * second ref.
 */
class TwoPartLabelRenderer extends RowItem {

    TwoPartLabelRenderer(final RouteEndpoint owner, final GraphRef ref, final String label, final ListRow model, final boolean selected, final int leftMargin, final int rightPadding, final boolean bold, final Color foreground, final RefGroup icon, final Color background) {
        super(owner, ref, label, selected, model);
        this.owner = owner;
        this.model = model;
        this.selected = selected;
        this.leftMargin = leftMargin;
        this.rightPadding = rightPadding;
        this.bold = bold;
        this.foreground = foreground;
        this.icon = icon;
        this.background = background;
    }

    @Override
    protected int drawItem(final GC gc, final int x) {
        final int leftTag = RouteEndpoint.drawTagArrow(gc, x, this.leftMargin, this.rightPadding, this.bold, this.foreground, this
                .colorFor(this.ref), this.label);
        // icon, its second ref and that ref's name are all dereferenced here, so none may be null.
        final GraphRef secondRef = this.icon.getSecond();
        final String secondLabel = this.icon.getSecondName();
        // The second tag starts item height / 4 + 3 pixels before the first tag's returned x. A
        // height of 20 gives 20 / 4 + 3 = 8 pixels; a height of 18 truncates 4.5 to 4.
        return RouteEndpoint.drawRightTag(gc, leftTag - (int) (0.5f * RouteEndpoint.itemHeight(this.rightPadding)
                / 2.0f) - 3, this.leftMargin, this.rightPadding, this.foreground, this
                .colorFor(secondRef), this.background, secondRef.isRemote(), secondRef.isTag(), secondLabel);
    }

    final ListRow model;
    final boolean selected;
    final int leftMargin;
    final int rightPadding;
    final boolean bold;
    final Color foreground;
    final RefGroup icon;
    final Color background;
    final RouteEndpoint owner;
}
