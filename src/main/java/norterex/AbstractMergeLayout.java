package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base for merge views that lay out left, right, merge and two bottom panels either as a stacked
 * grid or inside nested sashes, depending on the current MergeLayout.
 */
abstract class AbstractMergeLayout extends OffsetPane
{
  private int[] outerWeights;

  private int[] innerWeights;
  private SashForm outerSash;
  private SashForm innerSash;
  private Composite rightPane;
  private Control leftPanel;
  private Control rightPanel;
  private Control middlePanel;
  private Control leftBottomPanel;
  private Control rightBottomPanel;
  private MergeLayout layoutMode;
  private Composite container;
  private int marginWidth;
  private int marginHeight;

  protected abstract Control createLeftPanel(Composite parent);

  protected abstract Control createRightPanel(Composite parent);

  protected abstract Control createMiddlePanel(Composite parent);

  protected abstract Control createLeftBottomPanel(Composite parent);

  protected abstract Control createRightBottomPanel(Composite parent);

  protected abstract int getBottomHeight();

  protected AbstractMergeLayout(boolean aScrollbars, ColorScheme aScheme)
  {
    super(aScrollbars, false, aScheme);

    // Equal starting weights for both sashes; they are applied each time the two-pane layout is
    // built.
    this.outerWeights = new int[] { 1, 1 };
    this.innerWeights = new int[] { 1, 1 };
    if (aScheme == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
  }

  @Override
  protected final Control createContent(Composite parent)
  {
    // The content composite is parented to getOuter(), not to the passed parent; all panels and
    // both sashes hang below it.
    this.container = new Composite(getOuter(), 0);
    this.leftPanel = createLeftPanel(this.container);
    this.rightPanel = createRightPanel(this.container);
    this.middlePanel = createMiddlePanel(this.container);
    this.leftBottomPanel = createLeftBottomPanel(this.container);
    this.rightBottomPanel = createRightBottomPanel(this.container);
    // Sashes are created after the panels, so the panels come first in the container's child
    // order.
    this.outerSash = new SashForm(this.container, SWT.VERTICAL);
    LayoutUtils.setPreferredSize(this.outerSash, new Point(150, 100));

    this.innerSash = new SashForm(this.outerSash, SWT.HORIZONTAL);
    LayoutUtils.setPreferredSize(this.innerSash, new Point(150, 100));
    this.rightPane = new Composite(this.outerSash, SWT.NONE);

    return this.container;
  }

  public void initialize(MergeLayout aLayout, Composite aParent)
  {
    if (aLayout == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (aParent == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    // The content must exist before the layout mode is applied, because setLayoutMode touches the
    // container and panels.
    initialize(aParent);
    setLayoutMode(aLayout);
  }

  public final void setLayoutMode(MergeLayout aMode)
  {
    if (aMode == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // Setting the same mode again is a no-op, so onLayoutChanged fires only on a real change.
    if (this.layoutMode == aMode) return;

    this.layoutMode = aMode;
    // Redraw stays off while controls are reparented and re-laid out, and the finally block always
    // turns it back on, even if layout throws.
    this.container.setRedraw(false);
    try
    {
      if (aMode == MergeLayout.LEFT_RIGHT_MERGE)
        layoutTwoPane();
      else
        layoutThreePane();
    }
    finally {
      this.container.setRedraw(true);
    }
    onLayoutChanged();
  }

  public final MergeLayout getLayoutMode() {
    MergeLayout mode = this.layoutMode; if (mode == null) throw new IllegalStateException("@NotNull method must not return null");  return mode;
  }

  /**
   * Negative margins are clamped to 0; margins only affect the three-pane grid.
   */
  public final void setMargins(int aWidth, int aHeight)
  {
    int width = Math.max(0, aWidth);
    int height = Math.max(0, aHeight);
    if ((this.marginWidth == width) && (this.marginHeight == height)) return;

    this.marginWidth = width;
    this.marginHeight = height;

    // In two-pane mode the new margins are stored and take effect the next time a three-pane
    // layout is built.
    if (this.layoutMode == MergeLayout.LEFT_RIGHT_MERGE) return;

    this.container.setRedraw(false);
    try {
      layoutThreePane();
    }
    finally
    {
      this.container.setRedraw(true);
    }
  }

  protected void onLayoutChanged()
  {
  }

  /**
   * Old layout data must go before either layout rebuilds the grid, so no stale cell data survives
   * a switch.
   */
  private void clearLayoutData()
  {
    this.leftPanel.setLayoutData(null);
    this.rightPanel.setLayoutData(null);
    this.middlePanel.setLayoutData(null);
    this.leftBottomPanel.setLayoutData(null);
    this.rightBottomPanel.setLayoutData(null);
    this.outerSash.setLayoutData(null);
  }

  /**
   * Stacked grid layout: three columns of margin, fill and margin; top and bottom blocks are shown
   * or hidden by mode.
   */
  private void layoutThreePane()
  {
    this.outerSash.setVisible(false);
    // MERGE_RIGHT hides the upper pair and LEFT_MERGE hides the lower pair; every other
    // non-two-pane mode shows both.
    boolean showLeft = this.layoutMode != MergeLayout.MERGE_RIGHT;
    this.leftPanel.setVisible(showLeft);
    this.rightPanel.setVisible(showLeft);
    boolean showRight = this.layoutMode != MergeLayout.LEFT_MERGE;
    this.rightBottomPanel.setVisible(showRight);
    this.leftBottomPanel.setVisible(showRight);

    clearLayoutData();

    // Moves panels back from the sashes, where a previous two-pane layout may have reparented
    // them.
    this.leftPanel.setParent(this.container);
    this.middlePanel.setParent(this.container);
    this.rightBottomPanel.setParent(this.container);

    SharedGroup sharedGroup = new SharedGroup();
    GridHelper grid = new GridHelper(this.container, true);
    grid.leftColumnAt(this.marginWidth);

    grid.stretchColumn();
    grid.leftColumnAt(this.marginHeight);

    if (showLeft)
    {
      // Wide rows share one size group so the visible text panels get equal heights; the narrow
      // rows between them are 70 high.
      grid.placeControl(this.leftPanel, 0, grid.stretchColumnAlt(0, sharedGroup), 3, 1);
      grid.placeControl(this.rightPanel, 1, grid.leftColumnAlt(70));
    }
    int mergeRow = grid.stretchColumnAlt(0, sharedGroup);
    grid.placeControl(this.middlePanel, 0, mergeRow, 3, 1);
    if (showRight)
    {
      grid.placeControl(this.leftBottomPanel, 1, grid.leftColumnAlt(70));
      grid.placeControl(this.rightBottomPanel, 0, grid.stretchColumnAlt(0, sharedGroup), 3, 1);
    }

    // hidden controls share the merge row so they take no space of their own
    if (!showLeft)
    {
      grid.placeControl(this.rightPanel, 0, mergeRow, 3, 1);
      grid.placeControl(this.leftPanel, 0, mergeRow, 3, 1);
    }
    if (!showRight)
    {
      grid.placeControl(this.leftBottomPanel, 0, mergeRow, 3, 1);
      grid.placeControl(this.rightBottomPanel, 0, mergeRow, 3, 1);
    }

    // The sash is hidden here but still needs a cell, so it is stacked on the merge row as well.
    grid.placeControl(this.outerSash, 0, mergeRow, 3, 1);

    this.container.layout();
  }

  /**
   * Two-pane layout: the outer sash holds an inner sash with the left and right-bottom panels,
   * plus a right pane holding the middle panel under a bottom-height strip.
   */
  private void layoutTwoPane()
  {
    this.outerSash.setVisible(true);
    this.leftPanel.setVisible(true);
    this.rightBottomPanel.setVisible(true);
    this.rightPanel.setVisible(false);
    this.leftBottomPanel.setVisible(false);

    clearLayoutData();

    this.leftPanel.setParent(this.innerSash);
    this.rightBottomPanel.setParent(this.innerSash);
    this.middlePanel.setParent(this.rightPane);

    GridHelper grid = new GridHelper(this.container, true);
    grid.stretchColumnAlt();
    grid.stretchColumn();

    grid.placeControl(this.outerSash, 0, 0);

    GridHelper paneGrid = new GridHelper(this.rightPane, true);

    paneGrid.leftColumnAlt(getBottomHeight());
    paneGrid.stretchColumnAlt();

    paneGrid.stretchColumn();
    paneGrid.placeControl(this.middlePanel, 0, 1);

    // Weights are set only after reparenting, since the sashes count their children then.
    this.outerSash.setWeights(this.outerWeights);
    this.innerSash.setWeights(this.innerWeights);
    this.container.layout();
    this.rightPane.layout();
  }
}
