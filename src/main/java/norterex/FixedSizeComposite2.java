package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

final class FixedSizeComposite2 extends Composite {

	FixedSizeComposite2 (Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Unspecified hints give 200 by 200 regardless of the children, so the text view does not grow
	 * with its content.
	 */
	@Override
	public Point computeSize (int wHint, int hHint, boolean changed) {
		// fixed default size where no hint is given
		int w = ((wHint == SWT.DEFAULT)? 200 : wHint);
		int h = ((hHint == SWT.DEFAULT)? 200 : hHint);

		return new Point(w, h);
	}

}
