package norterex;

import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Split panel holding the left and right editor views of a DiffView, and keeping them in step when
 * it is collapsed or expanded.
 */
class ComparePanel extends SplitPanelBase {

	final ProgressMonitor progressMonitor;
	final DiffView view;
	final FontSettings fontSettings;
	final boolean forced;
	final boolean dividerVisible;

	ComparePanel(DiffView view, boolean top, boolean bottom, boolean expanded, boolean collapsible, ColorScheme colors,
			FontSettings fontSettings, boolean forced, boolean dividerVisible, ProgressMonitor progressMonitor) {
		super(top, bottom, expanded, collapsible, colors);
		this.view = view;
		this.fontSettings = fontSettings;
		this.forced = forced;
		this.dividerVisible = dividerVisible;
		this.progressMonitor = progressMonitor;
	}

	@NotNull
	protected FlowCanvas createScrollArea(Composite composite) {
		final FlowCanvas canvas = new FlowCanvas(composite);
		canvas.addControlListener(new PanelResizeAdapter(this));
		final MouseWheelHandler wheelListener = new MouseWheelHandler(this);
		canvas.addMouseWheelListener(wheelListener);
		// The listener is only stored on the canvas when the platform needs wheel events
		// forwarded; other code can then find it by the listener class name.
		if (Platform.isMouseWheelForwardingNeeded()) {
			// Stores the listener under its class name so it can be looked up later.
			canvas.setData(MouseWheelListener.class.getName(), wheelListener);
		}
		return canvas;
	}

	@Override
	protected Control createRootControl(Composite composite) {
		return createScrollArea(composite);
	}

	@NotNull
	@Override
	protected Control createLeftControl(Composite composite) {
		DefaultNodeLineNumbers state = new DefaultNodeLineNumbers();
		DiffLineColors colors = new DiffLineColors(true, state, view.colorScheme);
		// The left view takes the panel's own font settings, while the right view takes them from
		// the progress monitor.
		view.leftView = new LeftEditorView(composite, colors, fontSettings, state, view.colorScheme);
		view.leftView.setHeaderVisible(false);
		view.leftView.setFooterVisible(false);
		LayoutUtils.setPreferredSize(view.leftView, new Point(150, 100));
		return view.leftView;
	}

	@NotNull
	@Override
	protected Control createRightControl(Composite composite) {
		DefaultNodeLineNumbers state = new DefaultNodeLineNumbers();
		DiffLineColors colors = new DiffLineColors(false, state, view.colorScheme);
		view.rightView = new RightEditorView(composite, colors, progressMonitor.getFontSettings(), state, view.colorScheme);
		// Only the right view starts collapsed; the left view's expansion follows the panel in
		// refreshPanels.
		view.rightView.setExpanded(false);
		view.rightView.setHeaderVisible(false);
		view.rightView.setFooterVisible(false);
		LayoutUtils.setPreferredSize(view.rightView, new Point(150, 100));
		return view.rightView;
	}

	@Override
	protected void updateVisibility() {
		// Both views hide their content together, and layout is refreshed before the updater runs
		// so it sees the new sizes.
		boolean collapsed = super.isCollapsed();
		this.view.leftView.setContentVisible(!collapsed);
		this.view.rightView.setContentVisible(!collapsed);
		this.view.layoutRefresher.refresh();
		this.view.updater.update();
	}

	@Override
	protected void refreshPanels() {
		// Layout is only refreshed up front when expanded; state, updater and refreshables are
		// always updated.
		if (super.isExpanded()) {
			this.view.layoutRefresher.refresh();
		}
		this.view.leftView.setExpanded(super.isExpanded());
		this.view.updateState();
		this.view.updater.update();
		for (Refreshable r : this.view.refreshables) {
			r.refresh();
		}
	}

	/**
	 * Left side of a ComparePanel; its header and default state come from the owning panel, which
	 * it reads while its base class builds it.
	 */
	final class LeftEditorView extends AbstractDiffView {

		LeftEditorView(Composite composite, LineColorProvider theme, FontSettings fontSettings, DefaultNodeLineNumbers state, ColorScheme colors) {
			super(composite, theme, fontSettings, state, colors);
		}

		@Override
		protected Control createHeader(@NotNull Composite composite) {
			return view.createLeftLabel(composite);
		}

		@Override
		protected Boolean getDefaultState() {
			// When the panel is forced the left view defaults to FALSE; otherwise null leaves the
			// choice to the base class.
			return forced ? Boolean.FALSE : null;
		}

		@Override
		protected boolean isDividerVisible() {
			return dividerVisible;
		}
	}

	/**
	 * Right side of a ComparePanel; its header and default state come from the owning panel.
	 */
	final class RightEditorView extends AbstractDiffView {

		RightEditorView(Composite composite, LineColorProvider theme, FontSettings fontSettings, DefaultNodeLineNumbers state, ColorScheme colors) {
			super(composite, theme, fontSettings, state, colors);
		}

		@Override
		protected Control createHeader(@NotNull Composite composite) {
			return view.createRightLabel(composite);
		}

		@Override
		protected Boolean getDefaultState() {
			// When the panel is forced the right view defaults to TRUE, the opposite of the left view.
			return forced ? Boolean.TRUE : null;
		}

		@Override
		protected boolean isDividerVisible() {
			return dividerVisible;
		}
	}
}
