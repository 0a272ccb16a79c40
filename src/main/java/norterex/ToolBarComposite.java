package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Panel that builds the preview and toolbar for a ToolBarComparePreview and stores its widgets on
 * the owner.
 */
class ToolBarComposite extends FocusablePanel {

	final ToolBarComparePreview owner;

	ToolBarComposite(ToolBarComparePreview owner, String name, String defaultText, FocusManager manager) {
		super(name, defaultText, manager);
		this.owner = owner;
	}

	@Override
	@NotNull
	protected Control createOptionalControl(@NotNull Composite composite) {
		owner.toolBar = WidgetFactory.createToolBar(composite);
		return owner.toolBar;
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull Composite composite) {
		BorderFrame frame = BorderFrame.create(composite);
		// The preview must be created before focusControls, which passes a set to the preview to
		// be filled.
		owner.container = owner.getPreview().createControl(frame.getComposite());
		ActivateHandler listener = new ActivateHandler(this);
		for (Control c : (Set<Control>) this.focusControls()) {
			// A paint event on any focus control triggers the deferred load.
			c.addListener(SWT.Paint, listener);
		}
		return frame.applyPadding();
	}

	@Override
	protected Set focusControls() {
		Set set = new HashSet();
		owner.getPreview().setIgnoredFiles(set);
		return set;
	}
}
