package norterex;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;

/**
 * Turns wheel scrolling into change navigation in whichever editor is currently active.
 */
class MouseWheelHandler implements MouseWheelListener {

	final ComparePanel panel;

	MouseWheelHandler(ComparePanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseScrolled(MouseEvent event) {
		AbstractDiffView delegate = (AbstractDiffView) this.panel.view.activeSupplier.getEditor();
		// A negative count selects the previous change; zero or positive selects the next.
		if (event.count < 0) {
			delegate.selectPrevious();
		} else {
			delegate.selectNext();
		}
	}
}
