package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Keeps the owner's tooltip current whenever the label is resized.
 */
class ResizeListener extends ControlAdapter {
    final TruncatingLabel owner;

    ResizeListener(TruncatingLabel owner) {
        this.owner = owner;
    }

    @Override
    public void controlResized(ControlEvent e) {
        owner.updateTooltip();
    }
}
