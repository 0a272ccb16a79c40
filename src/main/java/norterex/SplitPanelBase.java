package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A panel of a left and a right control with a narrow root control between them, such as the two
 * sides of a comparison and the area that joins their lines. The panel can be collapsed, which
 * hides the content of both sides, and expanded, which subclasses follow in refreshPanels.
 */
abstract class SplitPanelBase {

	/** Width of the root control between the two sides. */
	private static final int ROOT_WIDTH = 30;

	private final boolean topLine;
	private final boolean bottomLine;
	private final boolean collapsible;
	final ColorScheme colorScheme;

	private boolean expanded;
	private boolean collapsed;
	private Composite container;

	protected SplitPanelBase(boolean top, boolean bottom, boolean expanded, boolean collapsible, @NotNull ColorScheme colors) {
		this.topLine = top;
		this.bottomLine = bottom;
		// expanded takes its start value from the caller, while collapsed always starts false.
		this.expanded = expanded;
		this.collapsible = collapsible;
		this.colorScheme = colors;
	}

	protected abstract Control createRootControl(Composite composite);

	@NotNull
	protected abstract Control createLeftControl(Composite composite);

	@NotNull
	protected abstract Control createRightControl(Composite composite);

	/** Called after the collapsed state changed. */
	protected abstract void updateVisibility();

	/** Called after the expanded state changed. */
	protected abstract void refreshPanels();

	/**
	 * Builds the left control, the root control and the right control in this order, side by side;
	 * the sides share the width that the root control leaves.
	 */
	@NotNull
	public Control createControl(@NotNull Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		// One pixel is kept free for each separator line.
		layout.marginTop = topLine ? 1 : 0;
		layout.marginBottom = bottomLine ? 1 : 0;
		container.setLayout(layout);
		if (topLine || bottomLine) {
			container.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent e) {
					Rectangle area = container.getClientArea();
					// A system colour belongs to the display, so it is not disposed here.
					e.gc.setForeground(container.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
					if (topLine) {
						e.gc.drawLine(0, 0, area.width, 0);
					}
					if (bottomLine) {
						// The bottom line sits on the last pixel row, which marginBottom keeps
						// free.
						e.gc.drawLine(0, area.height - 1, area.width, area.height - 1);
					}
				}
			});
		}

		// Creation order fixes the column order in the three-column grid, so left, root and right
		// must be created in this sequence.
		Control left = createLeftControl(container);
		left.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Control root = createRootControl(container);
		GridData rootData = new GridData(SWT.FILL, SWT.FILL, false, true);
		// Only the root has a fixed width hint and no horizontal grab, so all extra width goes to
		// the sides.
		rootData.widthHint = ROOT_WIDTH;
		root.setLayoutData(rootData);
		Control right = createRightControl(container);
		right.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		if (collapsed) {
			// A setCollapsed before createControl only records the state; updateVisibility runs
			// here once the sides exist.
			updateVisibility();
		}
		return container;
	}

	public final Control getControl() {
		return container;
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setExpanded(boolean value) {
		if (expanded == value) {
			return;
		}
		expanded = value;
		// refreshPanels runs only on a real change, and also before createControl, so subclasses
		// must cope with missing controls.
		refreshPanels();
	}

	public final boolean isCollapsible() {
		return collapsible;
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * Ignored for a panel that is not collapsible; the subclass hides or shows the content of both
	 * sides once the controls exist.
	 */
	public final void setCollapsed(boolean value) {
		if (!collapsible || collapsed == value) {
			return;
		}
		collapsed = value;
		// The container is null before createControl and may be disposed later; either way only
		// the field changes.
		if (container != null && !container.isDisposed()) {
			updateVisibility();
			// layout(true, true) lays out all descendants again, so the sides give up or regain
			// their space.
			container.layout(true, true);
		}
	}
}
