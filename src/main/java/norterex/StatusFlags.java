package norterex;

import java.util.Objects;

/**
 * The working tree side of a scanned file: its state against the index and what about the file
 * changed (content, file mode, line endings).
 */
public final class StatusFlags {
	private final ChangeStatus state;
	private final boolean contentChanged;
	private final boolean modeChanged;
	private final boolean eolChanged;
	private final StatusSortMode sortMode;

	/**
	 * Flags sorted in the default order, without the special sort mode.
	 */
	public StatusFlags(ChangeStatus state, boolean contentChanged, boolean modeChanged, boolean eolChanged) {
		// Uses the DEFAULT sort mode.
		this(state, contentChanged, modeChanged, eolChanged, StatusSortMode.DEFAULT);
	}

	public StatusFlags(ChangeStatus state, boolean contentChanged, boolean modeChanged, boolean eolChanged,
			StatusSortMode sortMode) {
		this.state = state;
		this.contentChanged = contentChanged;
		this.modeChanged = modeChanged;
		this.eolChanged = eolChanged;
		this.sortMode = sortMode;
	}

	/**
	 * How the working tree differs from the index.
	 */
	public ChangeStatus getState() {
		return state;
	}

	/**
	 * The state, as the type of the working tree change.
	 */
	public ChangeStatus getType() {
		return state;
	}

	/**
	 * The key that path filters match against: the working tree state.
	 */
	public ChangeStatus getKey() {
		return state;
	}

	public boolean isContentChanged() {
		return contentChanged;
	}

	public boolean isModeChanged() {
		return modeChanged;
	}

	public boolean isEolChanged() {
		return eolChanged;
	}

	/**
	 * Whether the file is ignored in the working tree.
	 */
	public boolean isIgnored() {
		// Ignored only when the state is exactly ChangeStatus.ignored. The change flags play no
		// part.
		return state == ChangeStatus.ignored;
	}

	/**
	 * How special entries with these flags are sorted.
	 */
	public StatusSortMode getSortMode() {
		return sortMode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StatusFlags)) {
			return false;
		}
		StatusFlags other = (StatusFlags) obj;
		// The sort mode takes no part in equality, so flags that differ only in it are equal.
		// hashCode leaves it out to match.
		return state == other.state && contentChanged == other.contentChanged && modeChanged == other.modeChanged
				&& eolChanged == other.eolChanged;
	}

	@Override
	public int hashCode() {
		return Objects.hash(state, contentChanged, modeChanged, eolChanged);
	}

	@Override
	public String toString() {
		// The state's text followed by markers, for example "+content+eol" when the content and
		// the line endings changed.
		return state + (contentChanged ? "+content" : "") + (modeChanged ? "+mode" : "") + (eolChanged ? "+eol" : "");
	}
}
