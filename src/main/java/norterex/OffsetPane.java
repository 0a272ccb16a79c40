package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out content beside a vertical scroll bar host on the right while expanded, or content alone
 * filling the pane while collapsed. initialize must run before any other method, since all widget
 * fields are set there.
 */
public abstract class OffsetPane {
	private Composite outer;
	private Control content;
	private Composite scrollHost;
	Point preferredSize;

	private boolean expanded;
	private final boolean bordered;
	final ColorScheme colorScheme;

	private int topOffset;
	private int bottomOffset;

	protected abstract Control createContent(Composite parent);

	protected OffsetPane(boolean expanded, boolean bordered, @NotNull ColorScheme colorScheme) {
		this.expanded = expanded;
		this.bordered = bordered;
		this.colorScheme = colorScheme;
	}

	protected void initialize(Composite parent) {
		outer = new PreferredSizeComposite(this, parent, SWT.NONE);
		var layout = new FormLayout();
		// One pixel of margin leaves room for the border rectangle so children never cover it.
		layout.marginWidth = layout.marginHeight = bordered ? 1 : 0;
		outer.setLayout(layout);
		if (bordered) {
			outer.addPaintListener(new BorderPainter(this));
		}
		// Content is created before scrollHost, so applyVisibility can attach content's right edge
		// to scrollHost.
		content = createContent(outer);
		scrollHost = new Composite(outer, SWT.V_SCROLL);
		applyVisibility(expanded);
	}

	public Composite getOuter() {
		return outer;
	}

	public void setPreferredSize(Point value) {
		preferredSize = value;
	}

	public final void setExpanded(boolean value) {
		if (expanded == value) {
			return;
		}
		// Runs before the field is updated, so onExpandedChanged always sees the new layout
		// already applied.
		applyVisibility(value);
		expanded = value;
		onExpandedChanged();
	}

	protected void onExpandedChanged() {
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final @NotNull ScrollBar getScrollBar() {
		return scrollHost.getVerticalBar();
	}

	/**
	 * Applies the insets above and below the scrolled content, as setOffsets does.
	 */
	public final void applyInsets(int top, int bottom) {
		setOffsets(top, bottom);
	}

	/**
	 * Negative offsets are clamped to zero. While collapsed only the values are stored;
	 * applyVisibility reads them on the next expand.
	 */
	public final void setOffsets(int top, int bottom) {
		var value = Math.max(0, top);
		var value2 = Math.max(0, bottom);
		if ((topOffset == value) && (bottomOffset == value2)) {
			return;
		}

		topOffset = value;
		bottomOffset = value2;
		var data = ((FormData) scrollHost.getLayoutData());
		// Collapsed state sets scrollHost layout data to null; otherwise only top and bottom both
		// missing is allowed here.
		if (data == null || data.top == null) {
			Guard.require(data == null || data.bottom == null);
			return;
		}
		data.top.offset = value;
		// Bottom attaches at 100 percent, so its offset is negated: bottom 4 gives -4, ending four
		// pixels above the edge.
		data.bottom.offset = -value2;
		outer.layout();
	}

	private void applyVisibility(boolean value) {
		scrollHost.setVisible(value);
		if (value) {
			FormData data;

			// scroll bar host on the right edge, content fills the rest
			data = new FormData();
			// Width 1 keeps the host narrow; only its vertical scroll bar adds visible width.
			data.width = 1;
			data.right = new FormAttachment(100, 0);
			data.top = new FormAttachment(0, topOffset);
			data.bottom = new FormAttachment(100, -bottomOffset);
			scrollHost.setLayoutData(data);

			data = new FormData();
			data.width = 1;
			data.left = new FormAttachment(0, 0);
			data.right = new FormAttachment(scrollHost, 0);
			data.top = new FormAttachment(0, 0);
			data.bottom = new FormAttachment(100, 0);
			content.setLayoutData(data);
		} else {
			scrollHost.setLayoutData(null);

			FormData data = new FormData();
			data.left = new FormAttachment(0, 0);
			data.right = new FormAttachment(100, 0);
			data.top = new FormAttachment(0, 0);
			data.bottom = new FormAttachment(100, 0);
			content.setLayoutData(data);
		}
		outer.layout();
	}
}
