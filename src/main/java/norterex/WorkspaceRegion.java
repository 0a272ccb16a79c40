package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The region of a window workspace that views place their controls into.
 */
public interface WorkspaceRegion {

	/**
	 * Places the control into the region, at the top or the bottom, with the given size hint.
	 */
	void place(boolean top, Point sizeHint, Composite control);

	/** The control of the region that takes the focus. */
	Control getFocusControl();
}
