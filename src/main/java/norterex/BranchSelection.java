package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Selection over branch rows; getters return read-only views backed by the given collections.
 */
public final class BranchSelection implements Selection {
	private final Set selectedBranches;
	private final List allBranches;

	public BranchSelection(Set selectedBranches,
			List allBranches) {
		if (selectedBranches == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		if (allBranches == null) {
			throw new IllegalArgumentException(
					"Argument 1 for @NotNull parameter must not be null");
		}
		this.selectedBranches = selectedBranches;
		this.allBranches = allBranches;
	}

	/**
	 * Returns null for zero or several selected branches.
	 */
	public BranchInfo getSingleBranch() {
		if (selectedBranches.size() == 1) {
			return (BranchInfo) selectedBranches.iterator().next();
		}
		return null;
	}

	public Set getSelectedBranches() {
		Set selected = Collections.unmodifiableSet(selectedBranches);
		if (selected == null) {
			throw new IllegalStateException(
					"@NotNull method must not return null");
		}
		return selected;
	}

	public int size() {
		return selectedBranches.size();
	}

	public List getAllBranches() {
		return Collections.unmodifiableList(allBranches);
	}
}
