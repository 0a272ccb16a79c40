package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Redraws the composite when the date format changes, unless it is already disposed.
 */
class ModelRedrawListener implements ValueListener<DateFormatModel> {
    final Composite composite;
    final DateLabelProvider owner;

    ModelRedrawListener(DateLabelProvider owner, Composite composite) {
        this.owner = owner;
        this.composite = composite;
    }

    public void onValue(DateFormatModel value) {
        if (composite.isDisposed())
            return;
        composite.redraw();
    }
}
