package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The remote combo of the push dialog: the selected remotes, with the remote the current branch
 * tracks selected first.
 */
final class RemoteCombos {
    private RemoteCombos() {
    }

    @NotNull
    public static TreeModel create(String label, @NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return new RemoteChooser(label, parent);
    }

    /**
     * Fills the combo with the remotes and selects the one the repository's tracked branch belongs
     * to, or else the first.
     */
    public static void fill(@NotNull TreeModel combo, @NotNull GitRepositorySnapshot repository, @NotNull List remotes) {
        // Items are set before the empty check, so an empty list still clears the combo.
        combo.setItems(remotes);
        if (remotes.isEmpty()) {
            return;
        }
        NodeCacheView tracked = repository.getTrackedBranch();
        String trackedRemote = tracked != null ? tracked.getRemoteName() : null;
        Object selected = remotes.get(0);
        for (Object remote : remotes) {
            // Only RemoteSpec items can match; the first one with the tracked remote's name wins,
            // else the first item stays selected.
            if (remote instanceof RemoteSpec && trackedRemote != null
                && trackedRemote.equals(((RemoteSpec) remote).getRemoteName())) {
                selected = remote;
                break;
            }
        }
        combo.select(selected);
    }
}
