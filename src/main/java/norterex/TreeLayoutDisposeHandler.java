package norterex;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Disposes the layout's native TextLayout together with the widget.
 */
class TreeLayoutDisposeHandler implements DisposeListener {
	/**
	 * Must be set before the widget is disposed; otherwise widgetDisposed throws
	 * NullPointerException.
	 */
	TreeLayout layout;

	public void widgetDisposed(DisposeEvent event) {
		layout.textLayout.dispose();
	}
}
