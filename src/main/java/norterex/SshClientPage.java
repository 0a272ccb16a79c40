package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class SshClientPage extends WizardPage {
    private final SshClientPanel panel = new SshClientPanel();

    public SshClientPage(RepositoryLocatorWizard wizard) {
        super(SshClientText.getTitle(), wizard);
        if(wizard == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public String getDescription() {
        return SshClientText.getFullDescription();
    }

    public Control createControl(Composite parent) {
        if(parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Control control = this.panel.createControl(parent);
            MnemonicAssigner mnemonics = MnemonicAssigner.create();

            this.panel.attachListener(mnemonics);
            mnemonics.apply();
            if(control == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return control;
            }
        }
    }

    /**
     * The panel's built-in selection is stored in the wizard before advancing.
     */
    public void onNext() {
        ((RepositoryLocatorWizard)this.getOwner()).setUseOwnSshClient(this.panel.isBuiltinSelected());
        super.onNext();
    }

    public Control getPanelControl() {
        return this.panel.getSelectedControl();
    }
}
