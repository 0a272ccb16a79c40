package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A row item that draws its label as a right-side tag in the ref's colour over the given
 * background. The remote and tag flags come from the ref. drawItem returns whatever drawRightTag
 * returns.
 */
class LabelRendererWithModel extends RowItem {

    LabelRendererWithModel(final RouteEndpoint owner, final GraphRef ref, final String label, final ListRow model, final boolean selected, final int leftMargin, final int rightPadding, final Color foreground, final Color background) {
        super(owner, ref, label, selected, model);
        this.owner = owner;
        this.model = model;
        this.selected = selected;
        this.leftMargin = leftMargin;
        this.rightPadding = rightPadding;
        this.foreground = foreground;
        this.background = background;
    }

    @Override
    protected int drawItem(final GC gc, final int x) {
        return RouteEndpoint.drawRightTag(gc, x, this.leftMargin, this.rightPadding, this.foreground, this
                .colorFor(this.ref), this.background, this.ref.isRemote(), this.ref.isTag(), this.label);
    }

    final ListRow model;
    final boolean selected;
    final int leftMargin;
    final int rightPadding;
    final Color foreground;
    final Color background;
    final RouteEndpoint owner;
}
