package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The remote selector of the pull dialog: the remotes of the branch's repository, with the remote
 * the branch tracks selected first.
 */
final class RemoteSelectorFactory {
	private RemoteSelectorFactory() {
	}

	@NotNull
	public static TreeModel create(String label, @NotNull Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		return new RemoteChooser(label, parent);
	}

	/**
	 * Fills the selector with the remotes and selects the one holding the branch's tracked branch,
	 * or else the first.
	 */
	public static void fill(@NotNull TreeModel selector, @NotNull GitRepositorySnapshot branch, @NotNull List remotes) {
		// The items are set before the empty check, so an empty list still replaces whatever was
		// shown before.
		selector.setItems(remotes);
		if (remotes.isEmpty()) {
			return;
		}
		NodeCacheView tracked = branch.getTrackedBranch();
		Object selected = remotes.get(0);
		if (tracked != null) {
			for (Object remote : remotes) {
				// Matching relies on the tracked branch being equal to an element of the remote's
				// branch collection. If nothing matches, the first remote stays selected.
				if (((RemoteRepository) remote).getBranches().contains(tracked)) {
					selected = remote;
					break;
				}
			}
		}
		selector.select(selected);
	}
}
