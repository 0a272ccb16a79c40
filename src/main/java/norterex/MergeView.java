package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The three-way merge view: the left pane, the merge result (rightPane) and the right side
 * (centerPane), the flow canvases between them and one shared scroll bar that keeps the panes
 * in step. Its listeners and tasks reach into these fields.
 */
class MergeView {
    /**
     * Told of every caret position of the panes, through ChangeForwarder.
     */
    final List<PositionSink> positionSinks = new ArrayList<>();

    /**
     * Told when the layout mode of the panes changes.
     */
    final List<LayoutListener> listeners = new ArrayList<>();

    final MergeViewColorScheme colors;

    final UiAction statusLine;

    final UiAction toolbar;

    /**
     * Runs the merge computation in the background; a new task cancels the running one.
     */
    final TaskScheduler scheduler;

    final CancellableTask refreshTask;

    /**
     * Released with the view when set.
     */
    Disposable disposable;

    MergePane leftPane;

    MergePane rightPane;

    MergePane centerPane;

    /**
     * Canvas of the links between the left pane and the merge result.
     */
    FlowCanvas topCanvas;

    /**
     * Canvas of the links between the merge result and the right side.
     */
    FlowCanvas bottomCanvas;

    final DiffHighlighter leftLayout;

    final DiffHighlighter rightLayout;

    /**
     * Lays out the panes and canvases and holds the shared scroll bar.
     */
    final OffsetPane offsetPane;

    /**
     * Keeps the panes scrolled in step through the shared scroll bar; null until the panes exist.
     */
    ScrollSynchronizer sizer;

    /**
     * Holds the pane that had the focus last, the one that navigation and scrolling follow.
     */
    final ValueHolder paneSwitcher = new ValueHolder();

    /**
     * Set while a selection is expected from the next content change; without one the view
     * scrolls to the top.
     */
    boolean pendingSelection = true;

    MergeView(@NotNull final Composite parent, @NotNull final ProgressMonitor progressMonitor, @NotNull final MergeLayout layout,
              @NotNull final UiAction statusLine, @NotNull final UiAction toolbar,
              @NotNull final Function<MergeView, DiffHighlighter> rightLayoutFactory,
              @NotNull final Function<MergeView, CancellableTask> refreshTaskFactory) {
        // Only the first three arguments are checked; the others are used without a check.
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (progressMonitor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (layout == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.statusLine = statusLine;
        this.toolbar = toolbar;
        colors = progressMonitor.createPresenter(parent.getDisplay());
        scheduler = new TaskScheduler(progressMonitor.getExecutor());
        // The layouts and the refresh task are built before the panes exist, so their constructors
        // must not touch the pane or canvas fields.
        leftLayout = new MergeColorScheme(this);
        rightLayout = rightLayoutFactory.apply(this);
        refreshTask = refreshTaskFactory.apply(this);

        // The factory creates the panes and canvases and stores them in the fields above.
        MergePaneFactory factory = new MergePaneFactory(this, true, colors, progressMonitor.getFontSettings());
        // The factory also serves as the offset pane that lays out the view and holds the shared
        // scroll bar.
        offsetPane = factory;
        factory.initialize(layout, parent);

        // The list order is left, result, right, and the synchronizer gets the panes in this
        // order.
        final List<MergePane> panes = Arrays.asList(leftPane, rightPane, centerPane);
        // The synchronizer is set only here, once the panes exist.
        sizer = new ScrollBarList(this, panes);
        // The merge result pane is current until another pane gains the focus.
        paneSwitcher.setValue(rightPane);

        // One forwarder serves all three panes; every other listener is a new instance for each
        // pane.
        ChangeForwarder forwarder = new ChangeForwarder(this);
        for (MergePane pane : panes) {
            pane.addPaintListener(forwarder);
            pane.addFocusListener(new MergeViewFocusHandler(this));
            pane.addChangeListener(new DebouncedRefresher(this, pane));
            pane.addStateListener(new RefreshCompletion(this));
            pane.addControlListener(new PaneResizeListener(this));
            // The tracker is not stored here.
            new ModificationTracker(this, pane);
        }
        // Only the result pane gets this handler; each canvas has its own.
        rightPane.addControlListener(new ResizeHandler(this));
        topCanvas.addControlListener(new SecondResizeHandler(this));
        bottomCanvas.addControlListener(new ThirdResizeHandler(this));
        // Wheel turns over the canvases step through entries of the current pane instead of
        // scrolling.
        topCanvas.addMouseWheelListener(new MergeViewWheelHandler(this));
        bottomCanvas.addMouseWheelListener(new MergeViewWheelHandler(this));
        offsetPane.getScrollBar().addSelectionListener(new MergeViewScrollListener(this));
        offsetPane.getOuter().addControlListener(new ResizeLayoutHandler(this));
        // Disposing the outer control releases the colors, the monitor link and the background
        // work.
        offsetPane.getOuter().addDisposeListener(new MergeViewDisposeHandler(this, progressMonitor));
    }

    /**
     * Makes the pane that has the focus the current one, then refreshes the status line and the
     * toolbar.
     */
    void updateStatus() {
        // The focus is on a control inside a pane, so the pane is found among its parents.
        for (Control control = offsetPane.getOuter().getDisplay().getFocusControl(); control != null; control = control.getParent()) {
            if (control == leftPane || control == rightPane || control == centerPane) {
                // Focus outside all panes leaves the current pane as it was.
                paneSwitcher.setValue(control);
                break;
            }
        }
        // The status line and toolbar update even when no pane has the focus.
        statusLine.update();
        toolbar.update();
    }

    /**
     * Recomputes what depends on the row indexes of the panes: the links on both canvases and the
     * range of the shared scroll bar.
     */
    void refreshLayouts() {
        leftLayout.updateHighlights();
        rightLayout.updateHighlights();
        // The synchronizer may still be null if the layouts are updated while the view is being
        // built.
        if (sizer != null) {
            sizer.updateScrollBar();
        }
    }

    /**
     * Whether a text is selected in any pane.
     */
    boolean hasSelection() {
        for (MergePane pane : new MergePane[] {leftPane, rightPane, centerPane}) {
            Point selection = pane.getSelection();
            // Equal start and end mean an empty selection, just a caret.
            if (selection.x != selection.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lays the panes and the canvases out again in their current sizes.
     */
    void updateSashLayout() {
        // layout(true, true) drops cached sizes and lays out every descendant, not just the direct
        // children.
        offsetPane.getOuter().layout(true, true);
    }

    /**
     * After a change of the layout mode: lays the view out and recomputes the links.
     */
    void refreshLayout() {
        updateSashLayout();
        refreshLayouts();
    }

    /**
     * The header of the left pane.
     */
    Control createLeftControl(@NotNull final Composite parent) {
        return createHeader(parent, "Left");
    }

    /**
     * The header of the merge result pane.
     */
    Control createRightControl(@NotNull final Composite parent) {
        return createHeader(parent, "Merge Result");
    }

    /**
     * The header of the right pane.
     */
    Control createControl(@NotNull final Composite parent) {
        return createHeader(parent, "Right");
    }

    private static Control createHeader(final Composite parent, final String title) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(title);
        return label;
    }
}
