package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Lets the owning pane fix its reported size through setPreferredSize; null falls back to normal
 * computation.
 */
class PreferredSizeComposite extends Composite {
	final OffsetPane owner;

	PreferredSizeComposite(OffsetPane owner, Composite parent, int style) {
		super(parent, style);

		this.owner = owner;
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return owner.preferredSize != null ? owner.preferredSize : super.computeSize(wHint, hHint, changed);
	}
}
