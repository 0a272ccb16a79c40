package norterex;

/**
 * One end of a flow link: the vertical range of its change in canvas coordinates and the handles
 * painted there. An editable end gets an outer handle that takes the change over; a hidden end,
 * whose change cannot be seen in its document, gets an inner handle.
 */
final class FlowEndpoint {
    final boolean hidden;
    final boolean editable;
    final int top;
    final int bottom;
    final Change change;
    final boolean hasOuterHandle;
    final boolean hasInnerHandle;

    FlowEndpoint(boolean hidden, boolean editable, int top, int bottom, Change change) {
        this.hidden = hidden;
        this.editable = editable;
        this.top = top;
        this.bottom = bottom;
        this.change = change;
        // An end gets an outer handle exactly when editable and an inner one exactly when hidden,
        // so it can have both.
        this.hasOuterHandle = editable;
        this.hasInnerHandle = hidden;
    }

    public Change getChange() {
        return change;
    }

    /**
     * The number of handle columns this end needs.
     */
    public int getSlots() {
        // Ranges from 0 to 2; an end that is both editable and hidden needs two columns.
        return (hasOuterHandle ? 1 : 0) + (hasInnerHandle ? 1 : 0);
    }
}
