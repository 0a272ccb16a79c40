package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog page that shows the commit list of a repository and lets the user pick commits. Step 1
 * is the choice; a subclass moves to step 2 once its choice is made, which closes the page as
 * confirmed. The primary action is offered only while the selection passes the subclass's
 * validation.
 */
abstract class CommitSelectionPage extends ContentAndButtonsDialog {
    /**
     * The result the page closes with once the choice is confirmed.
     */
    private static final int CONFIRMED = 2;

    @NotNull
    private final CommitContext commitContext;
    @NotNull
    private final String help;
    @Nullable
    private final Image icon;
    @NotNull
    private final RevisionSource source;
    private final TaskRunner runner;
    /**
     * The panel above the commit list with the page's title and help.
     */
    @NotNull
    private final MessagePanel header;
    @Nullable
    private CommitListPanel commitPanel;
    @Nullable
    private Label helpControl;
    /**
     * 1 while the choice is open; only step 1 lets updateButtons enable the buttons.
     */
    private int step = 1;

    protected CommitSelectionPage(@NotNull CommitContext commitContext, String title, @NotNull String help,
            @Nullable Image icon, @NotNull RevisionSource source, TaskRunner runner, @NotNull Context context) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, context);
        // The annotations alone do not stop a null at run time, so the constructor refuses one.
        if (commitContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (source == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        this.commitContext = commitContext;
        this.help = help;
        this.icon = icon;
        this.source = source;
        this.runner = runner;
        // Only the panel's texts are set here; its widgets are created later, in buildControl.
        this.header = new MessagePanel(title, help, null);
        setTitle(title);
    }

    /**
     * Fails with a message for the user unless the selection of the panel can be used.
     */
    protected abstract void validate(CommitListPanel panel) throws ActionAbortException;

    protected abstract void addButtons(@NotNull ButtonPanel buttons);

    protected abstract void setButtonsEnabled(boolean enabled);

    /**
     * The action that a double click on a commit runs.
     */
    protected abstract UiAction getPrimaryAction();

    @NotNull
    protected abstract Control createControl(@NotNull Composite parent);

    protected Control createContent(@NotNull Composite parent) {
        return createControl(parent);
    }

    protected void populateButtonBar(@NotNull ButtonPanel buttonPanel) {
        // The label shows only the icon; the help text is reached through its tool tip.
        helpControl = new Label(buttonPanel.getContents(), SWT.WRAP);
        if (icon != null) {
            helpControl.setImage(icon);
        }
        helpControl.setToolTipText(help);
        // updateButtons runs after addButtons so the new buttons start in the state of the
        // selection; before buildControl that is disabled.
        addButtons(buttonPanel);
        updateButtons();
    }

    /**
     * The help control of the button bar: the page's icon, with the help text as its tool tip.
     */
    @NotNull
    protected Control getHelpControl() {
        // Usable only after populateButtonBar has created the label.
        return Guard.requireNonNull(helpControl);
    }

    /**
     * Builds the header with title and help text above the commit list; the selection of the list enables the buttons.
     */
    @NotNull
    protected Control buildControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        composite.setLayout(new GridLayout(1, false));
        Control headerControl = header.createContent(composite);
        headerControl.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // Each build creates a new list panel, and getCommitPanel returns the latest one.
        commitPanel = source.createCommitList(commitContext, runner);
        Control list = commitPanel.createControl(composite);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Every selection change runs validate again to enable or disable the buttons.
        list.addListener(SWT.Selection, event -> updateButtons());
        list.addListener(SWT.DefaultSelection, event -> {
            // A double click obeys the same rule as the buttons: the primary action runs only for
            // a selection that validates.
            if (isSelectionValid()) {
                getPrimaryAction().run();
            }
        });
        return composite;
    }

    /**
     * The panel with the page's title and help above the commit list.
     */
    @NotNull
    protected MessagePanel getHeader() {
        return header;
    }

    @NotNull
    protected CommitListPanel getCommitPanel() {
        // Usable only after buildControl has created the panel.
        return Guard.requireNonNull(commitPanel);
    }

    public void setWindowState(@NotNull WindowState windowState) {
        setPlacement(windowState);
    }

    /**
     * Adds the buttons of the page's actions to the assigner.
     */
    protected void bindMnemonics(@NotNull MnemonicAssigner assigner) {
        // Only the default button is added; with no default button the assigner gets nothing.
        Button defaultButton = getDefaultButton();
        if (defaultButton != null) {
            assigner.addButton(defaultButton);
        }
    }

    /**
     * Step 2 means the choice is made: the page closes as confirmed.
     */
    protected void onStepChanged(int step) {
        // Any other step is only recorded; the buttons follow it at the next updateButtons.
        this.step = step;
        if (step == 2) {
            close(CONFIRMED);
        }
    }

    private boolean isSelectionValid() {
        // Before buildControl there is no list, so no selection counts as valid.
        if (commitPanel == null) {
            return false;
        }
        try {
            validate(commitPanel);
            return true;
        } catch (ActionAbortException e) {
            return false;
        }
    }

    /**
     * Enables the buttons while the page is at its choice and the selection is valid.
     */
    protected void updateButtons() {
        setButtonsEnabled(step == 1 && isSelectionValid());
    }
}
