package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Page that picks the commit to which the current HEAD is reset; the Reset button, or a double
 * click on a commit, moves to step 2 with the chosen commit.
 */
final class ResetSelectionPage extends CommitSelectionPage {
    private final UiAction resetButton;
    @Nullable
    private CommitId commit;

    public ResetSelectionPage(@NotNull RepositoryRef ref, TaskRunner runner, @NotNull RevisionSource source,
                              @NotNull WindowStateSource windowStates, @NotNull Context context) {
        super(CommitContext.fromContext(ref), ResetStrings.getTitle(), ResetStrings.getDescription(),
                DirectoryIcons.getDefaultIcon(), source, runner, context);
        this.setTitle(ResetStrings.getTitle());
        // The window state of this page is kept under the key git.reset.
        this.setWindowState(windowStates.getState("git.reset", 730, 570));
        this.resetButton = new UiAction() {
            @Override
            protected void execute() {
                selectCommit();
            }
        };
        this.resetButton.setText(ResetStrings.getLabel());
    }

    @Override
    protected void validate(CommitListPanel panel) throws ActionAbortException {
        // Validation requires exactly one selected commit and shows this message otherwise.
        panel.requireSingle("Select the commit to which the current HEAD should be reset.");
    }

    @Override
    protected void addButtons(@NotNull ButtonPanel buttons) {
        // As the default button, Reset also runs selectCommit when Enter is pressed.
        Button button = buttons.addAction(this.resetButton, ButtonKind.NORMAL);
        buttons.addControlToGroup(this.getHelpControl(), ButtonKind.HELP);
        this.setDefaultButton(button);
    }

    @Override
    protected void setButtonsEnabled(boolean enabled) {
        // Only the Reset button follows this enablement; the help control stays as it is.
        this.resetButton.setEnabled(enabled);
    }

    @Override
    protected UiAction getPrimaryAction() {
        return this.resetButton;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        Control control = this.buildControl(parent);
        // Mnemonics are assigned after buildControl, once all controls exist.
        MnemonicAssigner assigner = MnemonicAssigner.create();
        this.bindMnemonics(assigner);
        assigner.apply();
        return control;
    }

    /**
     * The chosen commit; null until the page has closed confirmed.
     */
    @Nullable
    public CommitId getCommit() {
        return this.commit;
    }

    private void selectCommit() {
        GraphRow row = this.getCommitPanel().getSingleSelection();
        // Without a single selected row the commit stays unchanged and the page stays open.
        if (row == null) {
            return;
        }
        // Set before the step change, so getCommit returns it once the page has closed.
        this.commit = row.getCommitId();
        this.onStepChanged(2);
    }
}
