package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Synchronizes the URL of the selected submodule from .gitmodules into .git/config, or
 * unregisters the submodule from .git/config, after the user confirmed it; its operation also
 * removes a submodule for the remove action.
 */
public final class SubmoduleConfigAction extends OperationGuard<ChangesViewModel> {
    private final boolean unregister;

    /**
     * @param unregister unregisters the submodule; else its URL is synchronized
     */
    public SubmoduleConfigAction(@NotNull ChangesViewModel model, @NotNull ActionScope scope, boolean unregister) {
        super(model, scope);
        this.unregister = unregister;
        model.addAction(this);
    }

    @Override
    protected boolean isEnabled() {
        SelectionEntry entry = model.getCommitFilter().getSelectedEntry();
        return super.isEnabled() && entry != null && entry.getCommit() == FileState.SUBMODULE;
    }

    @Override
    protected void execute() {
        SelectionEntry entry = model.getCommitFilter().getSelectedEntry();
        // The conditions of isEnabled are checked again, because the selection may have changed.
        // Without an action context there is nowhere to show the dialog or run the operation.
        if (entry == null || entry.getCommit() != FileState.SUBMODULE || actionContext == null) {
            return;
        }
        SubmoduleRoot root = entry.getRoot(true);
        String title = unregister ? SubmoduleStrings.getUnregisterLabel() : SubmoduleStrings.getSyncLabel();
        String message = unregister ? SubmoduleStrings.getUnregisterConfirm(root.getPath())
                         : SubmoduleStrings.getSyncConfirm(root.getPath()) + "?";
        String detail = unregister ? SubmoduleStrings.getUnregisterDescription() : SubmoduleStrings.getSyncUrlDescription();
        if (!ConflictChecker.confirm(title, message, detail, title, false, actionContext.getContext())) {
            return;
        }
        actionContext.getRunner().add(new SubmoduleConfigOperation(root,
                unregister ? Strings.UNREGISTER_SUBMODULE : Strings.SYNCHRONIZE_SUBMODULE), new PrefixFilter(title));
    }

    /**
     * Synchronizes, unregisters or removes the submodule in the repository that holds it, as the
     * id of the action says.
     */
    static final class SubmoduleConfigOperation extends MultiRepoAction {
        @NotNull
        private final ActionId action;

        SubmoduleConfigOperation(@NotNull ProjectLocation submodule, @NotNull ActionId action) {
            // The operation covers exactly one submodule.
            super(Collections.singleton(submodule));
            this.action = action;
        }

        @Override
        protected void perform(List<VfsPath> submodules, LogRequest session, Target target, ResultSink sink,
                               ProgressReporter reporter, Cancellable cancellable) throws OperationException {
            for (Iterator<VfsPath> it = submodules.iterator(); it.hasNext(); ) {
                VfsPath submodule = it.next();
                // The ids are compared by identity, so the Strings constants must be passed as
                // they are. Any other id runs sync.
                if (action == Strings.REMOVE_SUBMODULE) {
                    session.getSubmoduleCommand().remove(submodule, target.getCommandOutput());
                } else if (action == Strings.UNREGISTER_SUBMODULE) {
                    session.getSubmoduleCommand().deinit(submodule, target.getCommandOutput());
                } else {
                    session.getSubmoduleCommand().sync(submodule, target.getCommandOutput());
                }
            }
            // Completion is reported once, after every submodule is done. A command that throws
            // ends the loop before this report.
            sink.report(submodules, TaskState.COMPLETED, true);
        }
    }
}
