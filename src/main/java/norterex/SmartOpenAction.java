package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the selected change with the first handler that fits: the conflict solver for plain files,
 * a comparison, or the conflict opener.
 */
public final class SmartOpenAction extends UiAction {
    @NotNull
    private final ChangesViewModel source;
    @NotNull
    private final FileOpener fileOpener;
    @NotNull
    private final RefHandler resolver;
    @NotNull
    private final OpenContext context;
    @NotNull
    private final OperationContext env;
    @NotNull
    private final CompareDispatcher dispatcher;

    public SmartOpenAction(final ChangesViewModel source, final FileOpener fileOpener, final RefHandler resolver, final OpenContext context,
                           final CompareDispatcher dispatcher, final OperationContext env) {
        this.source = source;
        this.fileOpener = fileOpener;
        this.resolver = resolver;
        this.context = context;
        this.env = env;
        this.dispatcher = dispatcher;
        this.setText("smart-open");
    }

    @Override
    protected void execute() {
        final FileNode node = this.source.getChangeFilter().getSelectedNode();
        // There is no effect without a selected node.
        if (node == null) {
            return;
        }
        final RepositoryRef ref = node.getRepositoryRef(true);
        // The order of these checks matters, because a node that matches several branches is
        // handled only by the first one.
        if (this.isSimpleFile(node)) {
            ConflictSolverAction.queueConflictSolver(ref, this.env.getQueue(), this.fileOpener);
        }
        else if (this.needsRebase(node)) {
            this.dispatcher.openComparisons(Collections.singletonList(node));
        }
        else if (this.isMergeable(node)) {
            ConflictOpener.open(Collections.singletonList(ref), this.resolver, this.context, this.env);
        }
    }

    private boolean isSimpleFile(final FileNode node) {
        // A conflicted entry: its index state is CONFLICTED, as the working tree's scan sets it.
        return node.getStatusInfo() == ChangeType.CONFLICTED;
    }

    private boolean needsRebase(final FileNode node) {
        final ChangeStatus statusType = node.getStatusType();
        // Nodes without a status type are never sent to comparison.
        if (statusType == ChangeStatus.NONE) {
            return false;
        }
        // A work-tree change over an unchanged index has no index type: the scan records the
        // changed content in the status type alone, and that content is what is compared.
        final ChangeType statusInfo = node.getStatusInfo() == null && ChangeStatus.isChanged(statusType) ? ChangeType.MODIFIED
                                      : node.getStatusInfo();
        // A dirty working-tree change is excluded here and falls through to the mergeable check.
        if (statusInfo == ChangeType.DIRTY && ChangeStatus.isWorktree(statusType)) {
            return false;
        }
        return !ChangeStatus.isWorktree(statusType) || ChangeType.isComparable(statusInfo);
    }

    private boolean isMergeable(final FileNode node) {
        // Conflicts and untracked files get no action at all.
        return node.getStatusType() != ChangeStatus.CONFLICT && node.getStatusInfo() != ChangeType.UNTRACKED;
    }
}
