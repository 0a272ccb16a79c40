package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * Compare preview shown inside a toolbar panel; the panel title follows the current value.
 */
public abstract class ToolBarComparePreview extends ComparePreviewBase implements ValueListener {

	private final String defaultText;

	private FocusablePanel focusPanel;
	ToolBar toolBar;

	Composite container;
	boolean hidden;

	protected abstract String getTitleFor(Object value);

	protected ToolBarComparePreview(@NotNull String defaultText, @NotNull CompareEditorSettings settings, @NotNull ProgressMonitor progressMonitor) {
		super(false, settings, progressMonitor);
		this.defaultText = defaultText;
		this.addListener(this);
	}

	@Override
	public final boolean hasChanges() {
		return focusPanel.isEnabled();
	}

	@Override
	public final void onValue(Object value) {
		// Values that arrive before createToolBarHelper are ignored because there is no panel to
		// title yet.
		if (focusPanel == null) {
			return;
		}
		String text = value != null ? getTitleFor(value) : this.defaultText;
		this.focusPanel.setTitle(text);
	}

	@Override
	protected void showContent(@NotNull Object value, ScrollTarget target) {
		// Loading is skipped while the container is hidden, and hidden is recorded so
		// ActivateHandler can load once it paints.
		this.hidden = !this.container.isVisible();
		if (hidden) {
			return;
		}
		super.showContent(value, target);
	}

	public final void attachToolBar(@NotNull ToolbarStructure structure, @NotNull MenuKey key) {
		// Does nothing until the toolbar has been created.
		if (toolBar == null) {
			return;
		}
		structure.attachItems(new StretchToolBar(toolBar, false), key);
	}

	public final FocusablePanel createToolBarHelper(String name, FocusManager manager) {
		this.focusPanel = new ToolBarComposite(this, name, this.defaultText, manager);
		return this.focusPanel;
	}
}
