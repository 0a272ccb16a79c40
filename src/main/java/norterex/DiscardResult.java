package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The files chosen in the discard dialog's table, in table order.
 */
public final class DiscardResult {
	private final List files;

	public DiscardResult(@NotNull Collection files) {
		// Copied and then wrapped, so later changes to the given collection do not reach the
		// result and callers cannot change it.
		this.files = Collections.unmodifiableList(new ArrayList(files));
	}

	@NotNull
	public List getFiles() {
		return files;
	}

	public boolean isEmpty() {
		return files.isEmpty();
	}
}
