package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog with its content above a separator and a button bar filled by populateButtonBar.
 */
public abstract class Dialog2 extends PageHandle {
    @NotNull
    protected abstract Control createContent(@NotNull final Composite parent);

    protected abstract void populateButtonBar(@NotNull final ButtonPanel buttonPanel);

    public static void layoutContent(@NotNull final Control content, @NotNull final Control buttonBar, @NotNull final Composite composite) {
        final ThemeProvider instance = ThemeProvider.getInstance();
        final ThemeSpacing spacing = instance.getSpacing();
        // The cell positions passed to placeControl depend on the order of the gap and row calls,
        // so adding a gap shifts them. ButtonBarDialog repeats this sequence for its content-only
        // layout.
        final GridHelper gridHelper = new GridHelper(composite);
        gridHelper.leftColumnAlt(spacing.topMargin);
        gridHelper.stretchColumnAlt();
        gridHelper.leftColumnAlt(spacing.rowGap);
        gridHelper.leftColumnAt(spacing.columnGap);
        gridHelper.stretchColumn();
        gridHelper.leftColumnAt(instance.getSeparator());
        gridHelper.leftColumn();
        gridHelper.leftColumnAt(spacing.bottomMargin);
        gridHelper.placeControl(content, 1, 1);
        gridHelper.placeControl(buttonBar, 3, 1);
    }

    protected Dialog2(final int n, @NotNull final Context context) {
        super(n, context);
    }

    protected void build(@NotNull final Shell shell) {
        final Composite composite = WidgetFactory.createComposite(shell);
        layoutContent(this.createContent(composite), this.createButtonBarControl(composite), composite);
    }

    /**
     * The panel is populated before its row layout is built.
     */
    protected final Control createButtonBarControl(final Composite composite) {
        final ButtonPanel buttonPanel = new ButtonPanel(composite);
        this.populateButtonBar(buttonPanel);
        return buttonPanel.buildRowLayout();
    }
}
