package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The root node of a workspace's project: its data is the project tree that lists the project's
 * repositories.
 */
public final class RootNode {
	private final Object data;

	public RootNode(@NotNull Object data) {
		this.data = data;
	}

	@NotNull
	public Object getData() {
		return data;
	}

	public String toString() {
		// The data's own string form is shown inside "RootNode[...]".
		return "RootNode[" + data + "]";
	}
}
