package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What is known of a path in the working tree: its state against the index.
 */
public final class WorkingTreeInfo {
	@NotNull
	private final WorkingTreeState state;

	public WorkingTreeInfo(@NotNull WorkingTreeState state) {
		this.state = state;
	}

	@NotNull
	public WorkingTreeState getState() {
		return state;
	}

	@Override
	public String toString() {
		// Prints only the constant's name, e.g. MODIFIED, not the status letter.
		return state.name();
	}
}
