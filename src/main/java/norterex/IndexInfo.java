package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What is known of a path in the index: its status against HEAD.
 */
public final class IndexInfo {
	@NotNull
	private final IndexStatus status;

	public IndexInfo(@NotNull IndexStatus status) {
		this.status = status;
	}

	@NotNull
	public IndexStatus getStatus() {
		return status;
	}

	@Override
	public String toString() {
		// The status name, e.g. "MODIFIED".
		return status.name();
	}
}
