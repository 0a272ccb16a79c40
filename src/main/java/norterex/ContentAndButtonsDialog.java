package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog with its content above a separator and a button bar filled by populateButtonBar.
 */
public abstract class ContentAndButtonsDialog extends PageHandle {
    /**
     * Creates the content above the button bar. Subclasses override this or one of the hooks it
     * hands on to, in this order: createControl, createDialogArea, createContents, createPanel.
     */
    @NotNull
    protected Control createContent(@NotNull final Composite parent) {
        // An override of an earlier hook that does not call the next one replaces all the later
        // ones.
        return this.createControl(parent);
    }

    @NotNull
    protected Control createControl(@NotNull final Composite parent) {
        return this.createDialogArea(parent);
    }

    @NotNull
    protected Control createDialogArea(@NotNull final Composite parent) {
        return this.createContents(parent);
    }

    @NotNull
    protected Control createContents(@NotNull final Composite parent) {
        return this.createPanel(parent);
    }

    /**
     * The content of a dialog that shows nothing above its buttons: an empty composite.
     */
    @NotNull
    protected Control createPanel(@NotNull final Composite parent) {
        return WidgetFactory.createComposite(parent);
    }

    /**
     * Fills the button bar. Subclasses override this or one of the hooks it hands on to, in this
     * order: createButtons, buildButtons, createButtonBar, addButtons, addOptionButtons.
     */
    protected void populateButtonBar(@NotNull final ButtonPanel buttonPanel) {
        // As with the content, an override that does not call on ends the chain there.
        this.createButtons(buttonPanel);
    }

    protected void createButtons(@NotNull final ButtonPanel buttonPanel) {
        this.buildButtons(buttonPanel);
    }

    protected void buildButtons(@NotNull final ButtonPanel buttonPanel) {
        this.createButtonBar(buttonPanel);
    }

    protected void createButtonBar(@NotNull final ButtonPanel buttonPanel) {
        this.addButtons(buttonPanel);
    }

    protected void addButtons(@NotNull final ButtonPanel buttonPanel) {
        this.addOptionButtons(buttonPanel);
    }

    /**
     * Adds the buttons of a dialog's choices; a dialog without choices has none.
     */
    protected void addOptionButtons(@NotNull final ButtonPanel buttonPanel) {
    }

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

    /**
     * n is passed to PageHandle unchanged.
     */
    protected ContentAndButtonsDialog(final int n, @NotNull final Context context) {
        super(n, context);
    }

    /**
     * Builds the shell's content. Subclasses override one of the hooks it hands on to, in this
     * order: configureShell, runDialog, layoutPage; the last one lays out content and buttons.
     */
    protected void build(@NotNull final Shell shell) {
        // An override of an earlier hook that does not call on replaces the later ones, including
        // layoutPage.
        this.configureShell(shell);
    }

    protected void configureShell(@NotNull final Shell shell) {
        this.runDialog(shell);
    }

    protected void runDialog(@NotNull final Shell shell) {
        this.layoutPage(shell);
    }

    protected void layoutPage(@NotNull final Shell shell) {
        final Composite composite = WidgetFactory.createComposite(shell);
        // Java evaluates arguments left to right, so the content is created before the button bar,
        // and that is their order among the composite's children.
        layoutContent(this.createContent(composite), this.createButtonBarControl(composite), composite);
    }

    /**
     * Focuses the control that the dialog starts with, through setInitialFocus and onRestore.
     */
    @Override
    protected void focusDefault() {
        this.setInitialFocus();
    }

    protected void setInitialFocus() {
        this.onRestore();
    }

    protected void onRestore() {
        // Only reached when setInitialFocus and onRestore both hand on; an override that stops
        // earlier replaces the default focus.
        super.focusDefault();
    }

    /**
     * Whether the user may resize the dialog: as its shell style says.
     */
    protected boolean isResizable() {
        // Reads the live shell, so it only answers once the shell exists.
        return (this.getShell().getStyle() & SWT.RESIZE) != 0;
    }

    /**
     * The panel is populated before its row layout is built.
     */
    protected final Control createButtonBarControl(final Composite composite) {
        final ButtonPanel buttonPanel = new ButtonPanel(composite);
        this.populateButtonBar(buttonPanel);
        // The layout is built from the buttons present at this point.
        return buttonPanel.buildRowLayout();
    }
}
