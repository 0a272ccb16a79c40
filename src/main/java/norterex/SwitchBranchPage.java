package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Page for switching between branches.
 */
final class SwitchBranchPage extends MessagePage {

    /**
     * Read once in the constructor and again when saving the choice; used only if the fast-forward
     * button is offered.
     */
    private final BooleanStore preferences;
    private final boolean fastForward;
    
    private CheckBoxField discardCheckbox;
    
    private boolean discardLocalChanges;
    private boolean fastForwardSelected;
    /**
     * Only set while layoutPage runs. createDialogArea and createButtons must run inside
     * super.layoutPage, or they would register with null.
     */
    private MnemonicAssigner busyScope;

    public SwitchBranchPage(String branch, boolean fastForward, @NotNull BooleanStore preferences, @NotNull Context pi) {
        super(SWT.SHEET | SWT.DIALOG_TRIM, 
                "Switch the working tree to branch '" + branch + "'", 
                "Decide whether to throw away possible local changes.",
                DirectoryIcons.getBranchIcon(), pi);
        this.fastForward = fastForward;
        this.preferences = preferences;

        setTitle(BranchStrings.switchBranchTitle());
    }

    @Override
    protected @NotNull Control createDialogArea(@NotNull Composite parent) {
        Composite panel = WidgetFactory.createComposite(parent);
        discardCheckbox = new CheckBoxField("Throw away local changes", panel);
        discardCheckbox.applyTo(busyScope);
        GridHelper gh = new GridHelper(panel);
        gh.leftColumnAlt();
        gh.leftColumn();
        gh.placeControl(discardCheckbox.getControl(), 0, 0, true, true, true, false);
        return panel;
    }


    @Override
    protected void createButtons(@NotNull ButtonPanel buttons) {
        Button switchButton = buttons.addAction(new SwitchChoiceAction(this, "Switch", false), ButtonKind.AFFIRMATION);
        Button switchAndFfButton;
        if (this.fastForward) {
            switchAndFfButton = buttons.addAction(new SwitchChoiceAction(this, "Switch & Fast-forward Merge", true), ButtonKind.AFFIRMATION);
        } else {
            switchAndFfButton = null;
        }
        
        buttons.addAction(this.getCancelAction(), ButtonKind.CANCEL);
        // The switch buttons get mnemonics and the preference picks the default only when both
        // buttons exist.
        if (switchAndFfButton!=null) {
            this.busyScope.addButton(switchButton);
            this.busyScope.addButton(switchAndFfButton);
            // Restores whichever button was chosen last time; defaults to plain switch if nothing
            // was stored.
            setDefaultButton(preferences.getBoolean("git.switchBranch.fastForward", false)?switchAndFfButton:switchButton);
        } else {
            setDefaultButton(switchButton);
        }
    }

    @Override
    protected void layoutPage(@NotNull Shell shell) {
        this.busyScope = MnemonicAssigner.create();
        super.layoutPage(shell);
        this.busyScope.apply();
        // Cleared after apply, so nothing can register with it once layout is done.
        this.busyScope = null;
    }

    public boolean isFastForward() {
        return this.fastForwardSelected;
    }

    public boolean isDiscardLocalChanges() {
        return this.discardLocalChanges;
    }

    /**
     * Called by both switch actions. The getters return these captured values, not live widget
     * state.
     */
    void setFastForward(boolean fastForward) {
        this.fastForwardSelected = fastForward;
        this.discardLocalChanges = discardCheckbox.isSelected();
        // The field is whether fast-forward was offered and the parameter is what was chosen.
        // Without the offer, a plain switch leaves the stored preference untouched.
        if (this.fastForward) {
            preferences.setBoolean("git.switchBranch.fastForward", fastForward);
        }
        finish(2);
    }

    /**
     * Closes the page with the given result, 2 being the confirming one.
     */
    protected void finish(int result) {
        close(result);
    }
}
