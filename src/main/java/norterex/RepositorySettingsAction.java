package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repository Settings... of the Git window (Project menu, the repository node's menu): the text
 * encoding of the selected repository, which the compare, the conflict solver and the editors read,
 * chosen with EncodingSelector and kept in the repository's config (gui.encoding).
 */
final class RepositorySettingsAction extends OperationGuard<ChangesViewModel> implements ConfirmDialogPage {
    @NotNull
    private final Preferences preferences;
    private final EncodingSelector encoding = new EncodingSelector();
    private RepositoryGitConfig config;

    RepositorySettingsAction(@NotNull ChangesViewModel model, @NotNull ActionContext context, @NotNull Preferences preferences) {
        super(model, context);
        this.preferences = preferences;
        model.addAction(this);
    }

    @Override
    protected boolean isApplicable(@NotNull ChangesViewModel model) {
        // Off with no selected repository, so the requireNonNull in performAction holds.
        return model.getSelectedRepository() != null;
    }

    @Override
    protected void performAction(@NotNull ChangesViewModel model) {
        edit(Guard.requireNonNull(model.getSelectedRepository()).getRootDir());
    }

    /**
     * Shows the settings of the working tree's repository and saves them once confirmed.
     */
    void edit(@NotNull File workingTree) {
        // Runs before open, so the config opened next has the current project defaults in place.
        RepositoryGitConfig.setDefaults(preferences.getProjectSettings().getConfigDefaults());
        // Kept in a field because createControl, onOkPressed and onAccepted read it. It must be
        // set before the dialog opens.
        config = RepositoryGitConfig.open(workingTree, FS.DETECTED);
        ConfirmDialog dialog = new ConfirmDialog(this, actionContext.getDialogContext());
        dialog.setTitle("Repository Settings");
        if (dialog.openConfirm()) {
            // Nothing is saved when the dialog is cancelled.
            onAccepted();
        }
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Control control = encoding.createControl(new SharedGroup(), parent);
        // The control has to exist before the stored encoding can be shown in it.
        encoding.setEncoding(config.getEncoding());
        return control;
    }

    public void setProgressIndicator(@Nullable MnemonicAssigner progressIndicator) {
        if (progressIndicator != null) {
            encoding.addListener(progressIndicator);
        }
    }

    public boolean shouldShowCheckBox() {
        return false;
    }

    /**
     * The choice is taken while the dialog's controls still exist.
     */
    public void onOkPressed() {
        config.setEncoding(encoding.getEncoding());
    }

    public void setApplyToAll(boolean applyToAll) {
    }

    public void onAccepted() {
        config.save(false);
    }

    public void onDialogClosed() {
    }
}
