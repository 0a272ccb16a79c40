package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

class ToolBarPanel extends FocusablePanel {
	final ProjectWindow owner;

	ToolBarPanel(ProjectWindow owner, String id, String title, FocusManager focusManager) {
		super(id, title, focusManager);
		this.owner = owner;
	}

	@Override
	protected Control createOptionalControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// The created toolbar is stored on the window as a side effect, so later code can reach it
		// through owner.
		owner.toolBar = WidgetFactory.createToolBar(parent);
		ToolBar toolBar = owner.toolBar;
		if (toolBar == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return toolBar;
	}

	@Override
	protected Control createControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		BorderFrame wrapper = BorderFrame.createFramed(parent);
		// The framed wrapper is placed into the workspace region before padding is applied, with a
		// 100 by 100 point passed as the size hint.
		owner.workspace.getRegion().place(true, new Point(100, 100), wrapper.getComposite());
		// The padded inner composite, not the frame, is what callers receive as the control.
		Composite composite = wrapper.applyPadding();
		if (composite == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return composite;
	}

	@Override
	protected Set focusControls() {
		// Focus tracking covers only the region's single focus control.
		return Collections.singleton(owner.workspace.getRegion().getFocusControl());
	}
}
