package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Builds the panes and canvases of the merge view and stores them on the owner. Layout and
 * expansion changes are passed on to the owner's views and listeners.
 */
class MergePaneFactory extends AbstractMergeLayout {
    final FontSettings settings;
    final MergeView owner;

    MergePaneFactory(MergeView owner, boolean rightAligned, ColorScheme scheme, FontSettings settings) {
        super(rightAligned, scheme);
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    protected Control createLeftPanel(Composite parent) {
        RangeIndex state = new DefaultNodeLineNumbers();
        MergeColorProvider colorProvider = new MergeColorProvider(false, state, owner.colors);
        owner.leftPane = new LeftMergePane(this, parent, colorProvider, settings, state, owner.colors);
        owner.leftPane.setContentAvailable(false);
        owner.leftPane.setScrollable(false);
        // Each pane gets the same preferred size of 150×100.
        LayoutUtils.setPreferredSize(owner.leftPane, new Point(150, 100));
        return owner.leftPane;
    }

    @Override
    protected Control createRightPanel(Composite parent) {
        owner.topCanvas = new FlowCanvas(parent);
        return owner.topCanvas;
    }

    @Override
    protected Control createMiddlePanel(Composite parent) {
        RangeIndex state = new DefaultNodeLineNumbers();
        MergeColorProvider colorProvider = new MergeColorProvider(true, state, owner.colors);
        owner.rightPane = new RightMergePane(this, parent, colorProvider, settings, state, owner.colors);
        owner.rightPane.setContentAvailable(false);
        owner.rightPane.setScrollable(false);
        LayoutUtils.setPreferredSize(owner.rightPane, new Point(150, 100));
        return owner.rightPane;
    }

    @Override
    protected Control createLeftBottomPanel(Composite parent) {
        owner.bottomCanvas = new FlowCanvas(parent);
        return owner.bottomCanvas;
    }

    @Override
    protected Control createRightBottomPanel(Composite parent) {
        RangeIndex state = new DefaultNodeLineNumbers();
        MergeColorProvider colorProvider = new MergeColorProvider(false, state, owner.colors);
        owner.centerPane = new MergePaneLayout(this, parent, colorProvider, settings, state, owner.colors);
        owner.centerPane.setExpanded(false);
        owner.centerPane.setContentAvailable(false);
        owner.centerPane.setScrollable(false);
        LayoutUtils.setPreferredSize(owner.centerPane, new Point(150, 100));
        return owner.centerPane;
    }

    @Override
    protected int getBottomHeight() {
        // Uses the left pane's footer height for the bottom row, so createLeftPanel must have run
        // first.
        return owner.leftPane.getFooterHeight();
    }

    @Override
    protected void onLayoutChanged() {
        // The refresher can be absent here. In onExpandedChanged it is used without this check.
        if (owner.sizer != null) {
            owner.sizer.refresh();
            owner.sizer.updateScrollBar();
        }
        // Only the MERGE_RIGHT mode expands the right pane.
        boolean rightAligned = getLayoutMode() == MergeLayout.MERGE_RIGHT;
        owner.rightPane.setExpanded(rightAligned);
        owner.statusLine.update();
        owner.toolbar.update();
        owner.refreshLayout();
        for (LayoutListener listener : owner.listeners) {
            listener.notifyChanged();
        }
    }

    @Override
    protected void onExpandedChanged() {
        // When the third pane is shown, every pane hides its own vertical bar.
        boolean showThird = super.isExpanded();
        owner.leftPane.setVerticalBarVisible(!showThird);
        owner.rightPane.setVerticalBarVisible(!showThird);
        owner.centerPane.setVerticalBarVisible(!showThird);
        owner.statusLine.update();
        owner.toolbar.update();
        owner.sizer.refresh();
    }
}
