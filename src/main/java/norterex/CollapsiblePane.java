package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pane with an optional header row and a body made of a bottom pane, a main control and a footer.
 * Subclasses must call buildLayout before any accessor runs, because the fields stay null until
 * then.
 */
abstract class CollapsiblePane extends Composite {
	private Composite topComposite;
	private Composite spacer;
	private Control headerControl;
	private Composite bottomComposite;
	private ColorStrip bottomPane;
	private Composite mainComposite;
	private RulerBase mainControl;
	private boolean expanded = true;
	final ColorScheme settings;

	protected abstract Control createHeader(Composite parent);
	protected abstract Control createFooter(Composite parent);
	protected abstract RulerBase createMainControl(Composite parent, ColorScheme settings);

	protected CollapsiblePane(Composite parent, ColorScheme settings) {
		super(parent, SWT.NONE);
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else if (settings == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		} else {
			this.settings = settings;
		}
	}

	/**
	 * Null means no default state; that draws a full divider frame and keeps the main control
	 * updated regardless of the bottom pane.
	 */
	@Nullable
	protected Boolean getDefaultState() {
		return null;
	}

	protected boolean isDividerVisible() {
		return true;
	}

	public final boolean isTopVisible() {
		return this.topComposite.isVisible();
	}

	public final boolean isBottomVisible() {
		return this.bottomPane.isVisible();
	}

	/**
	 * Shows or hides the header row; a hidden row takes no space.
	 */
	protected final void setTopVisible(boolean visible) {
		this.topComposite.setVisible(visible);
		setExcluded(this.topComposite, !visible);
		this.layout();
	}

	/**
	 * Shows or hides the strip beside the main control; a hidden strip takes no space.
	 */
	protected final void setBottomVisible(boolean visible) {
		this.bottomPane.setVisible(visible);
		setExcluded(this.bottomPane, !visible);
		setNumColumns(this.bottomComposite, visible ? 2 : 1);
		this.updateMainVisibility();
		this.bottomComposite.layout();
	}

	/**
	 * Expanding or collapsing changes no visibility; it only swaps the child order, putting the
	 * spacer and bottom pane before or after their siblings, and then relayouts.
	 */
	public final void setExpanded(boolean expanded) {
		this.expanded = expanded;
		if (expanded) {
			this.spacer.moveAbove(this.headerControl);
			this.bottomPane.moveAbove(this.mainComposite);
		} else {
			this.spacer.moveBelow(this.headerControl);
			this.bottomPane.moveBelow(this.mainComposite);
		}

		this.topComposite.layout();
		this.bottomComposite.layout();
	}

	public final boolean isExpanded() {
		return this.expanded;
	}

	/**
	 * The main column is excluded from layout when hidden, and the column count drops from 2 to 1
	 * so no empty cell stays behind.
	 */
	public void setMainVisible(boolean visible) {
		this.mainControl.setVisible(visible);
		setExcluded(this.mainControl, !visible);
		setNumColumns(this.mainComposite, visible ? 2 : 1);
		this.updateMainVisibility();
		this.mainComposite.layout();
	}

	public final boolean isMainVisible() {
		return this.mainControl.isVisible();
	}

	/**
	 * Throws if called before buildLayout has created the pane.
	 */
	@NotNull public final ColorStrip getBottomPane() {
		ColorStrip pane = this.bottomPane;
		if (pane == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return pane;
		}
	}

	@NotNull public final RulerBase getMainControl() {
		RulerBase control = this.mainControl;
		if (control == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return control;
		}
	}

	/**
	 * Relayouts only when the hint actually changes, to avoid needless layout passes.
	 */
	protected final void setMainWidthHint(int width) {
		GridData layoutData = (GridData) this.mainControl.getLayoutData();
		if (layoutData.widthHint != width) {
			layoutData.widthHint = width;
			this.mainComposite.layout();
		}
	}

	protected final void setBottomHeightHint(int height) {
		((GridData) this.bottomPane.getLayoutData()).heightHint = height;
		this.bottomComposite.layout();
	}

	protected final void setMainHeightHint(int height) {
		((GridData) this.mainControl.getLayoutData()).heightHint = height;
		this.mainComposite.layout();
	}

	/**
	 * Matches the vertical spacing used by the outer layout in buildLayout.
	 */
	public final int getSashWidth() {
		return 5;
	}

	public final int getHeaderHeight() {
		return this.headerControl.getSize().y;
	}

	public final int getFooterHeight() {
		return 9;
	}

	/**
	 * Order matters: each child composite is created before its layout data is set, and
	 * getDefaultState must be read before the divider width is chosen.
	 */
	protected final void buildLayout() {
		this.setLayout(createGridLayout(1, false, 0, 5));
		boolean dividerVisible;

		this.topComposite = new Composite(this, SWT.NONE);
		this.spacer = new Composite(this.topComposite, SWT.NONE);
		this.headerControl = this.createHeader(this.topComposite);
		GridData topData = new GridData(SWT.FILL, SWT.FILL, true, false);
		if (this.headerControl == null) {
			// No header: use an invisible placeholder and hide the top row
			this.headerControl = new Composite(this.topComposite, SWT.NONE);
			topData.exclude = true;
			this.topComposite.setVisible(false);
		}

		this.topComposite.setLayoutData(topData);
		this.topComposite.setLayout(createGridLayout(2, false, 0, 1));
		GridData headerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The height is fixed from the header's preferred size, and the spacer copies it so both
		// cells stay the same height.
		headerData.heightHint = LayoutUtils.getLayoutSize(this.headerControl).y;
		this.headerControl.setLayoutData(headerData);
		GridData spacerData = new GridData(SWT.FILL, SWT.FILL, false, true);
		spacerData.widthHint = 8;
		spacerData.heightHint = headerData.heightHint;
		this.spacer.setLayoutData(spacerData);
		Boolean defaultState = this.getDefaultState();
		// A divider is drawn only when there is no default state and the subclass allows one.
		dividerVisible = defaultState == null && this.isDividerVisible();
		int dividerLineWidth = dividerVisible ? 1 : 0;
		// The composites around the footer take no focus: a footer that is disabled while it has the
		// focus hands it on to a control that can take it, not to a composite that it dies with.
		this.bottomComposite = new Composite(this, SWT.NO_FOCUS);
		this.bottomPane = new ColorStrip(this.bottomComposite);
		this.mainComposite = new Composite(this.bottomComposite, SWT.NO_FOCUS);
		this.mainControl = this.createMainControl(this.mainComposite, this.settings);
		Composite separator = new Composite(this.mainComposite, SWT.NO_FOCUS);
		separator.setLayout(createGridLayoutWithMargins(1, false, 0, dividerLineWidth, 1, 1, 0));
		Control footer = this.createFooter(separator);
		footer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.bottomComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.bottomComposite.setLayout(createGridLayout(2, false, 0, 1));
		GridData sashData = new GridData(SWT.FILL, SWT.BEGINNING, false, true);
		sashData.widthHint = 8;
		this.bottomPane.setLayoutData(sashData);
		this.mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.mainComposite.setLayout(createGridLayoutWithMargins(2, false, dividerLineWidth, 0, 0, 0, 0));
		this.mainControl.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, true));
		separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (dividerVisible) {
			this.mainComposite.addPaintListener(new SeparatorPaintListener(this));
		}

		separator.addPaintListener(new SeparatorLinePaintListener(this, defaultState, dividerVisible));
	}

	private void updateMainVisibility() {
		Boolean defaultState = this.getDefaultState();
		// Updates the main control when there is no default state, when the bottom pane is
		// visible, or when the default state is true.
		this.mainControl.update(defaultState == null || this.isBottomVisible() || defaultState.booleanValue(), true);
	}

	static void drawVerticalLine(@NotNull PaintEvent e, boolean left) {
		if (e == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			Control control = (Control) e.widget;
			Point size = control.getSize();
			// The right edge is size.x - 1 so the line stays inside the control.
			int x = left ? 0 : size.x - 1;
			// Starts at y = -1 so the line reaches all the way to the top edge.
			e.gc.drawLine(x, -1, x, size.y);
		}
	}

	static void drawHorizontalLine(@NotNull PaintEvent e, boolean top) {
		if (e == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		} else {
			Control control = (Control) e.widget;
			Point size = control.getSize();
			int y = top ? 0 : size.y - 1;
			e.gc.drawLine(0, y, size.x, y);
		}
	}

	private static void setExcluded(Control control, boolean exclude) {
		((GridData) control.getLayoutData()).exclude = exclude;
	}

	private static void setNumColumns(Composite parent, int columns) {
		((GridLayout) parent.getLayout()).numColumns = columns;
	}

	@NotNull private static GridLayout createGridLayout(int numColumns, boolean makeColumnsEqualWidth, int margin, int spacing) {
		GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginHeight = margin;
		layout.marginWidth = margin;
		layout.verticalSpacing = spacing;
		layout.horizontalSpacing = spacing;
		if (layout == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return layout;
		}
	}

	@NotNull private static GridLayout createGridLayoutWithMargins(int numColumns, boolean makeColumnsEqualWidth, int marginTop, int marginBottom, int marginLeft, int marginRight, int spacing) {
		GridLayout layout = new GridLayout(numColumns, makeColumnsEqualWidth);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = marginTop;
		layout.marginBottom = marginBottom;
		layout.marginLeft = marginLeft;
		layout.marginRight = marginRight;
		layout.verticalSpacing = spacing;
		layout.horizontalSpacing = spacing;
		if (layout == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return layout;
		}
	}
}
