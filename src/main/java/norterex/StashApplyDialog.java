package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks how to apply a stash. getRestoreIndex and getDropAfterApplying are meaningful only after a
 * choice button has run okPressed.
 */
final class StashApplyDialog extends MessagePage {

    private final BooleanStore settings;
    private final UiAction applyOnlyChoice;
    private final UiAction applyAndDropChoice;

    /**
     * Non-null only while layoutPage runs. createDialogArea and addOptionButtons dereference it,
     * so they must only be reached from within super.layoutPage.
     */
    private MnemonicAssigner choiceGroup;
    private CheckBoxField restoreIndexCheckbox;
    private boolean restoreIndex;
    /**
     * Package-private so StashApplyChoice can set it before calling okPressed.
     */
    boolean dropAfterApplying;
    /** The button bar while it is being filled. */
    private ButtonPanel buttonBar;

    public StashApplyDialog(@NotNull BooleanStore settings, @NotNull Context context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM,
              "Apply a previously saved stash",
              "Decide how to apply the stash to the Index or working tree.",
              Icons.applyStash(), context);

        this.settings = settings;
        setTitle(StashTexts.applyTitle());
        applyOnlyChoice = new StashApplyChoice(this, StashTexts.applyOnlyLabel(), false);
        applyAndDropChoice = new StashApplyChoice(this, StashTexts.applyDropLabel(), true);
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        restoreIndexCheckbox = new CheckBoxField("Restore Index", composite);
        // Defaults to restoring the Index when nothing has been stored yet.
        restoreIndexCheckbox.setSelected(this.settings.getBoolean("git.stashApply.restoreIndex", true));
        restoreIndexCheckbox.applyTo(choiceGroup);

        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.placeControl(restoreIndexCheckbox.getControl(), 0, 0, false, true, false, false);
        return composite;
    }

    @Override
    protected void addOptionButtons(@NotNull ButtonPanel buttonPanel) {
        Button applyOnlyButton = buttonPanel.addAction(applyOnlyChoice, ButtonKind.AFFIRMATION);
        Button applyAndDropButton = buttonPanel.addAction(applyAndDropChoice, ButtonKind.AFFIRMATION);
        buttonPanel.addControlToGroup(getCancelButton(), ButtonKind.CANCEL);
        // The default button follows the last stored drop choice, which okPressed writes.
        setDefaultButton(shouldDropAfterApplying() ? applyAndDropButton : applyOnlyButton);

        choiceGroup.addButton(applyOnlyButton);
        choiceGroup.addButton(applyAndDropButton);
    }

    @Override
    protected void layoutPage(@NotNull Shell shell) {
        choiceGroup = MnemonicAssigner.create();
        super.layoutPage(shell);
        // Applied only after both the checkbox and the two choice buttons have been attached, so
        // all of them take part.
        choiceGroup.apply();
        choiceGroup = null;
    }

    @Override
    protected void okPressed() {
        // Reached from StashApplyChoice, not from a plain OK button. The checkbox is read here
        // before buttonPressed runs.
        restoreIndex = restoreIndexCheckbox.isSelected();
        // Stored so that the next dialog preselects the same button.
        settings.setBoolean("git.stashApply.dropAfterApplying", dropAfterApplying);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Runs for every button routed here, so the checkbox state is stored independently of
        // okPressed.
        settings.setBoolean("git.stashApply.restoreIndex", restoreIndexCheckbox.isSelected());
        super.buttonPressed(buttonId);
    }

    @Override
    protected void setPrimaryEnabled(boolean enabled) {
        applyOnlyChoice.setEnabled(enabled);
        applyAndDropChoice.setEnabled(enabled);
    }

    public boolean getRestoreIndex() {
        return restoreIndex;
    }

    public boolean getDropAfterApplying() {
        return dropAfterApplying;
    }

    /**
     * The button bar holds the two choice buttons and Cancel instead of OK and Cancel.
     */
    @Override
    protected void addButtons(@NotNull ButtonPanel buttonPanel) {
        buttonBar = buttonPanel;
        addOptionButtons(buttonPanel);
    }

    /**
     * Makes the Cancel button in the button bar being filled.
     */
    @NotNull
    private Button getCancelButton() {
        return ButtonFactory.createButton(getCancelAction(), buttonBar.getContents());
    }

    private boolean shouldDropAfterApplying() {
        // Defaults to apply-only when nothing has been stored yet.
        return settings.getBoolean("git.stashApply.dropAfterApplying", false);
    }
}
