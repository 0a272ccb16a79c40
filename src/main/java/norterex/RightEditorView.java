package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Right side of a ComparePanel; its header and default state come from the owning panel.
 */
class RightEditorView extends AbstractDiffView {

	final ComparePanel panel;

	RightEditorView(ComparePanel panel, Composite composite, LineColorProvider theme, FontSettings fontSettings, DefaultNodeLineNumbers state, ColorScheme colors) {
		super(composite, theme, fontSettings, state, colors);
		this.panel = panel;
	}

	@Override
	protected Control createHeader(@NotNull Composite composite) {
		return panel.view.createRightLabel(composite);
	}

	@Override
	protected Boolean getDefaultState() {
		// When the panel is forced the right view defaults to TRUE, the opposite of the left view.
		return this.panel.forced ? Boolean.TRUE : null;
	}

	@Override
	protected boolean isDividerVisible() {
		return this.panel.dividerVisible;
	}
}
