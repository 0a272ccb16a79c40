package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Collects the stash message and options. The getters return null or false until canProceed has
 * run.
 */
final class StashSaveDialog extends MessagePage {

    private final BooleanStore settings;
    private TextItemBase messageField;
    private CheckBoxField keepIndexCheckbox;
    private CheckBoxField includeUntrackedCheckbox;

    private String message;
    private boolean keepIndex;
    private boolean includeUntracked;
    private final DescriptionLabel descriptionLabel = new DescriptionLabel();

    /**
     * The description of the dialog; its text may be set before the dialog's widgets exist.
     */
    private static final class DescriptionLabel {
        String text;

        void setText(String text) {
            this.text = text;
        }
    }

    public StashSaveDialog(@NotNull BooleanStore settings,
                           @NotNull WindowStateSource prefs, @NotNull Context context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,
              "Stash working tree changes away and clean the tree",
              "The saved stash can be applied later. Entering a message is recommended for easier identification of stashes.",
              Icons.saveStash(), context);
        this.settings = settings;
        setTitle(StashTexts.stashTitle());
        getDescriptionLabel().setText(StashTexts.saveDetail());
        // Starts at the stored width for this dialog, or 500 when none is stored.
        setInitialWidth(prefs.getState("git.stashSave", 500));
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createComposite(parent);
        messageField = CommitMessageEditor.createMessageControl("Message", composite);
        keepIndexCheckbox = new CheckBoxField("After saving the stash, keep the Index state (don't revert staged files to HEAD)",
                                              composite);
        includeUntrackedCheckbox = new CheckBoxField("Include untracked files",
                                                     composite);
        // Only the untracked option is restored from settings; keep-Index is not read from them.
        includeUntrackedCheckbox.setSelected(settings.getBoolean("git.stashSave.addUntracked", false));

        // apply runs after all three controls are attached, so mnemonics are assigned across all
        // of them.
        MnemonicAssigner mnemonics = MnemonicAssigner.create();
        messageField.attachTo(mnemonics);
        keepIndexCheckbox.applyTo(mnemonics);
        includeUntrackedCheckbox.applyTo(mnemonics);
        mnemonics.apply();

        GridHelper grid = new GridHelper(composite);
        grid.leftColumnAlt();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();
        grid.leftColumn();
        grid.leftSpacingColumn();

        grid.leftColumn();
        grid.placeControl(messageField.getWrapper(), 0, 0, 1, 1, true, true, true, false);
        // The message control goes in column 2, beside its wrapper.
        grid.placeControl(messageField.getControl(), 2, 0);

        grid.placeControl(includeUntrackedCheckbox.getControl(), 4, 0, 1, 1, true, true, true, false);

        grid.placeControl(keepIndexCheckbox.getControl(), 6, 0, 1, 1, true, true, true, false);

        return composite;
    }

    @Override
    protected boolean canProceed() {
        // The values are captured here, so the getters reflect the state at confirmation.
        message = messageField.getMessageText();
        keepIndex = keepIndexCheckbox.isSelected();
        includeUntracked = includeUntrackedCheckbox.isSelected();
        // Stored so that the next save dialog starts with the same untracked choice.
        settings.setBoolean("git.stashSave.addUntracked", includeUntracked);
        return true;
    }

    /**
     * Shows the description above the dialog's content, in place of the help message.
     */
    @Override
    protected void layoutPage(@NotNull Shell shell) {
        super.layoutPage(shell);
        if (descriptionLabel.text != null) {
            getHelpPanel().setMessage(descriptionLabel.text);
        }
    }

    @NotNull
    private DescriptionLabel getDescriptionLabel() {
        return descriptionLabel;
    }

    /**
     * Opens the dialog with the width of the stored placement.
     */
    private void setInitialWidth(@NotNull WindowState state) {
        setPlacement(state);
    }

    public String getMessage() {
        return message;
    }

    public boolean getKeepIndex() {
        return keepIndex;
    }

    public boolean getIncludeUntracked() {
        return includeUntracked;
    }
}
