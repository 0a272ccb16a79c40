package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * When split, three panes sit in a grid with the second in the middle. When not split, the second
 * is disposed and the first and third share a vertical SashForm.
 */
abstract class SplitPaneView extends OffsetPane {

    protected SplitPaneView(boolean p_split, boolean p_option, boolean p_wide, boolean p_otherOption, @NotNull ColorScheme p_colorScheme) {
        super(p_option, p_otherOption, p_colorScheme);

        split = p_split;

        // Middle column width: 30, or 30 + 40 = 70 when wide.
        minSize = MIN_SIZE + (p_wide ? EXTRA_MIN_SIZE : 0);
    }

    @Override
    public void initialize(Composite p_parent) {
        super.initialize(p_parent);
        updateLayout();
    }

    @Override
    protected final Control createContent(Composite p_parent) {
        container = new Composite(getOuter(), 0);
        firstPane = createFirstPane(container);
        thirdPane = createThirdPane(container);
        return container;
    }

    /**
     * Does nothing if the state is unchanged; otherwise it rebuilds the layout, lays out the
     * container, then calls the hook.
     */
    public final void applyVisibility (boolean p_value) {
        if (split == p_value) {
            return;
        }

        split = p_value;
        updateLayout();

        container.layout();
        onSplitChanged();
    }

    public final boolean isSplit() {
        return split;
    }

    protected final Control getSecondPane() {
        return secondPane;
    }

    /**
     * Negative values clamp to 0. Unchanged values skip the relayout, and so does the unsplit
     * state; stored values apply at the next split.
     */
    protected final void setMinimums (int p_width, int p_height) {
        int minimumWidth = Math.max(0, p_width);
        int minimumHeight = Math.max(0, p_height);
        if (this.minimumWidth == minimumWidth && this.minimumHeight == minimumHeight) {
            return;
        }

        this.minimumWidth = minimumWidth;
        this.minimumHeight = minimumHeight;
        if (secondPane == null) {
            return;
        }

        updateLayout();
        container.layout();
    }

    protected void onSplitChanged() {
    }

    protected abstract Control createFirstPane (Composite p_parent);

    protected abstract Control createSecondPane (Composite p_parent);

    protected abstract Control createThirdPane (Composite p_parent);

    private void updateLayout() {
        if (split) {
            if (sash != null) {
                // The weights are saved before the sash is disposed, so they are restored when
                // unsplitting.
                weights = sash.getWeights();
            }

            firstPane.setParent(container);
            if (secondPane == null) {
                secondPane = createSecondPane(container);
            }
            thirdPane.setParent(container);

            if (sash != null) {
                sash.dispose();
                sash = null;
            }

            layoutChildren();
        } else {
            // The second pane is created again on the next split.
            if (secondPane != null) {
                secondPane.dispose();
                secondPane = null;
            }

            container.setLayout(new FillLayout());
            if (sash == null) {
                sash = new SashForm(container, SWT.VERTICAL);
            }

            firstPane.setParent(sash);
            thirdPane.setParent(sash);
            // Defaults to {1, 1}, equal halves, until weights have been saved.
            sash.setWeights(weights);
        }
    }

    private void layoutChildren() {
        firstPane.setLayoutData(null);
        secondPane.setLayoutData(null);
        thirdPane.setLayoutData(null);

        SharedGroup group = new SharedGroup();

        GridHelper helper = new GridHelper(container);

        // Both outer columns share a group and the width, and the middle column has the fixed minSize.
        helper.stretchColumnAlt(0, group);
        helper.leftColumnAlt(minSize);
        helper.stretchColumnAlt(0, group);

        // Row 0 uses minimumWidth and row 2 minimumHeight, the top and bottom values passed to
        // setMinimums.
        helper.leftColumnAt(minimumWidth);
        helper.stretchColumn();
        helper.leftColumnAt(minimumHeight);

        // side panes span all three rows, the middle pane sits between the insets
        helper.placeControl(firstPane, 0, 0, 3, 1);
        helper.placeControl(secondPane, 1, 1);
        helper.placeControl(thirdPane, 0, 2, 3, 1);
    }

    private boolean split;
    private Composite container;
    private SashForm sash;
    private Control firstPane;
    private Control secondPane;
    private Control thirdPane;
    private final int minSize;
    private int minimumWidth;
    private int minimumHeight;
    private int[] weights = {1, 1};

    private static final int MIN_SIZE = 30;
    private static final int EXTRA_MIN_SIZE = 40;
}
