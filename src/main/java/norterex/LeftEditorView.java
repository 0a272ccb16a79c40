package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Left side of a ComparePanel; its header and default state come from the owning panel.
 */
class LeftEditorView extends AbstractDiffView {

	final ComparePanel panel;

	LeftEditorView(ComparePanel panel, Composite composite, LineColorProvider theme, FontSettings fontSettings, DefaultNodeLineNumbers state, ColorScheme colors) {
		super(composite, theme, fontSettings, state, colors);
		this.panel = panel;
	}

	@Override
	protected Control createHeader(@NotNull Composite composite) {
		return panel.view.createLeftLabel(composite);
	}

	@Override
	protected Boolean getDefaultState() {
		// When the panel is forced the left view defaults to FALSE; otherwise null leaves the
		// choice to the base class.
		return this.panel.forced ? Boolean.FALSE : null;
	}

	@Override
	protected boolean isDividerVisible() {
		return this.panel.dividerVisible;
	}
}
