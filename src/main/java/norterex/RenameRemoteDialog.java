package norterex;

import java.util.Set;

/**
 * Rename dialog that rejects names which are unchanged, invalid or already taken.
 */
class RenameRemoteDialog extends AbstractRenameDialog {

    final Set existingNames;
    final RenameRemoteAction owner;

    RenameRemoteDialog(RenameRemoteAction owner,
            String initial, String dialogTitle, String headerTitle,
            String message, Context context, Set existingNames) {
        super(initial, dialogTitle, headerTitle, message, context);
        this.owner = owner;
        this.existingNames = existingNames;
    }

    @Override
    protected void rename(String newName, String oldName) throws ActionAbortException {
        if (oldName == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        // An empty or unchanged name blocks confirming with no message.
        if (newName == null || oldName.equals(newName)) {
            throw new ActionAbortException();
        }
        // The same character rules as adding a remote apply.
        AddRemoteDialog.validateRemoteName(newName);
        // The snapshot still holds the old name, but equal names were rejected above.
        if (this.existingNames.contains(newName)) {
            throw new ActionAbortException("Another remote with this name exists. Please choose a different one.");
        }
    }

}
